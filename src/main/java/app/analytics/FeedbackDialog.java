/*
 * Feedback step of the rating flow: a dialog with five option checkboxes and a comment field. Its
 * actions are logged to Firebase and forwarded to the RateActions presenter set through
 * setPresenter. Toggling a checkbox reports its tag id and label at once, and Submit reports the
 * comment under the comment field's tag id before calling onSubmitted. Later and the back key are
 * both logged, and only Later reaches the presenter.
 */
package app.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratenix.ledflash.flashlight.R;

public class FeedbackDialog extends RateBaseDialog implements FeedbackView {

  /**
   * Filled in onCreateView; each checkbox's tag must hold a decimal integer, which the shared
   * listener parses as the option id.
   */
  public CheckBox option1;
  public CheckBox option2;
  public CheckBox option3;
  public CheckBox option4;
  public CheckBox option5;
  public TextView commentInput;

  /**
   * Logs the back press, then returns the base result, false, so the key is not consumed and the
   * dialog's normal back handling runs.
   */
  protected boolean onBackKey() {
    logClick("rate_feedback_back");
    return super.onBackKey();
  }

  public void onLaterClicked() {
    logClick("rate_later");
    presenter.onLater();
  }

  /**
   * Needs a presenter set before the click. The comment goes through onOptionChecked with the
   * comment field's tag as its id, or with null text when nothing was typed, so the presenter
   * receives it like one more option before onSubmitted.
   */
  public void onSubmitClicked() {
    logClick("rate_sumbit");
    if (commentInput.getText().length() > 0) {
      presenter.onOptionChecked(Integer.parseInt(commentInput.getTag().toString()), commentInput.getText().toString());
    } else {
      presenter.onOptionChecked(Integer.parseInt(commentInput.getTag().toString()), null);
    }
    presenter.onSubmitted();
  }

  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.rate_feedback_dialog, container);

    option1 = view.findViewById(R.id.option1);
    option2 = view.findViewById(R.id.option2);
    option3 = view.findViewById(R.id.option3);
    option4 = view.findViewById(R.id.option4);
    option5 = view.findViewById(R.id.option5);
    commentInput = view.findViewById(R.id.comment_input);

    view.findViewById(R.id.rate_submit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSubmitClicked();
      }
    });

    view.findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onLaterClicked();
      }
    });

    // One listener serves all five checkboxes: checking sends onOptionChecked and unchecking sends
    // onOptionUnchecked, both with the box's tag parsed as the id and its label as text; a tag
    // that is not an integer makes parseInt throw.
    CompoundButton.OnCheckedChangeListener checkboxListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          presenter.onOptionChecked(Integer.parseInt(buttonView.getTag().toString()), buttonView.getText().toString());
        } else {
          presenter.onOptionUnchecked(Integer.parseInt(buttonView.getTag().toString()), buttonView.getText().toString());
        }
      }
    };
    option1.setOnCheckedChangeListener(checkboxListener);
    option2.setOnCheckedChangeListener(checkboxListener);
    option3.setOnCheckedChangeListener(checkboxListener);
    option4.setOnCheckedChangeListener(checkboxListener);
    option5.setOnCheckedChangeListener(checkboxListener);

    return view;
  }

}
