/*
 * Inflates the native kiosk card, fills it through DfpKioskHelper and prints the recorded ad
 * request and the card's resulting state. AdLoader.lastAdUnitId and lastRequest are read only
 * after the main looper has been idled, because the load result is handled there.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.dfp.DfpKioskHelper;
import com.velrotor.reader.dfp.NativeCustomKioskAdView;
import com.velrotor.reader.ui.kioskcontent.AdCardViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The part of a kiosk adapter that places a native ad card (this app's kiosk places banner cards,
 * type 19): inflate the card, fill it through DfpKioskHelper and print what the card shows and what
 * was asked of the ad server. No ad is handed in, so the ad stand-in answers "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class KioskNativeCardExample {

    @Test
    public void fillNativeCard() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(R.layout.kiosk_dfp_card, null);
        new DfpKioskHelper(activity, true).fillDfpCard(new AdCardViewHolder(card));
        shadowOf(Looper.getMainLooper()).idle();
        NativeCustomKioskAdView adView = card.findViewById(R.id.dfp_kiosk_view);
        System.out.println("Asked for ad unit " + AdLoader.lastAdUnitId + ", targeting " + AdLoader.lastRequest.customTargeting
                + ", network extras " + AdLoader.lastRequest.networkExtras);
        // Reads visibility from the dfp_card view inside the layout rather than from the inflated
        // root, and prints the asset name and tag the ad view was left with.
        System.out.println("Card " + (card.findViewById(R.id.dfp_card).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", asset " + adView.getAssetName() + ", tag " + adView.getTag());
    }
}
