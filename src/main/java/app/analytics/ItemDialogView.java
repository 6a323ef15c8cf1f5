package app.analytics;

/**
 * Views a rating presenter can drive: progress, apply states, prompts and its own dismissal.
 */
public interface ItemDialogView extends DialogHost {

  void setProgress(int progress);

  void showApplied();

  void showDownloading();

  void showSuccess();

  void showError();

  void showRationale();

  void showVoicePrompt();

  void dismissView();
}
