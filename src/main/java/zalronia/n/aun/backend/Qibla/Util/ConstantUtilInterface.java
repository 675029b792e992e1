package zalronia.n.aun.backend.Qibla.Util;

/**
 * Constants shared by the qibla classes.
 */
public interface ConstantUtilInterface {
    // position of the Kaaba in degrees
    double KAABA_LATITUDE = 21.4225;
    /**
     * Degrees, with north latitude and east longitude positive, as onLocationChanged expects.
     */
    double KAABA_LONGITUDE = 39.8262;
}
