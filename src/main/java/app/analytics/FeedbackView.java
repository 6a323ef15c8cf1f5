/*
 * Marker type for the feedback dialog that adds nothing to DialogHost.
 */
package app.analytics;

public interface FeedbackView extends DialogHost {

}
