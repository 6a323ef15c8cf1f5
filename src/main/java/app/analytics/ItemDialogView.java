package app.analytics;

/**
 * Views a rating presenter can drive: rating, apply states, prompts and its own dismissal.
 */
public interface ItemDialogView extends DialogHost {

  void setRating(int rating);

  void showApplied();

  void showDownloading();

  void showSuccess();

  void showError();

  void showRationale();

  void showVoicePrompt();

  void dismissView();
}
