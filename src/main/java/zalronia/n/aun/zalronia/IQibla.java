/*
 * Callback contract: a signal for angle changes, plus screen-up and screen-down events.
 */
package zalronia.n.aun.zalronia;

public interface IQibla {
    void signalForAngleChange();
    void onScreenUp();
    void onScreenDown();
}
