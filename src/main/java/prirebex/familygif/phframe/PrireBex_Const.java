package prirebex.familygif.phframe;

/**
 * App-wide constants shared by the ad screens.
 */
public class PrireBex_Const {

    /**
     * true: the app's AdMob interstitials are on.
     */
    public static boolean isActive_adMob = true;

    /**
     * Text of the privacy link shown on both ad screens, through Html.fromHtml.
     */
    public static final String PRIVACY_POLICY1 = "<u>Privacy Policy</u>";
}
