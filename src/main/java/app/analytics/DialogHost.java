/*
 * Contract for a dialog that shows itself on a FragmentManager, posts toasts and dismisses itself.
 */
package app.analytics;

import androidx.fragment.app.FragmentManager;

public interface DialogHost {

  void show(FragmentManager fm);

  void showToast(String message, int duration);

  void dismiss();

  FragmentManager getParentFragmentManager();
}
