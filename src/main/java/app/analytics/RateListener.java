/*
 * Callbacks for a rating outcome: confirm, a result string, or cancel.
 */
package app.analytics;

public interface RateListener {

  void onConfirm();

  void onResult(String result);

  void onCancel();
}
