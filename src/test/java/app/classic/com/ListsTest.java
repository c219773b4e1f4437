package app.classic.com;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.classic.com.fragments.AddAdFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.OffersDetailsFragment;
import app.classic.com.fragments.OffersFragment;
import app.classic.com.fragments.ProductListFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Jobs 7 and 8: favourites, My Ads, offers and favourite offers. */
public class ListsTest extends AppTestBase {

    RecyclerView list() {
        return (RecyclerView) shown().getView().findViewById(R.id.my_recycler_view);
    }

    int rows() {
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    @Test
    public void favouritesAndMyAdsListTheUsersProducts() throws Exception {
        Map<String, String> favourite = new HashMap<>();
        favourite.put("ProductId", "5");
        favourite.put("UserId", "1");
        backend.rows("favorites").add(favourite);
        loggedInAs("1", "50000001");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_favs.performClick();
        waitForScreen(ProductListFragment.class);
        waitFor(() -> rows() == 1);

        ContentActivity.tv_my_ads.performClick();
        waitForScreen(ProductListFragment.class);
        // The seller's first ten ads, two to a row.
        waitFor(() -> rows() == 5);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_left).performClick();
        AddAdFragment form = waitForScreen(AddAdFragment.class);
        assertEquals("1", form.getArguments().getString("isEdit"));
        assertEquals("Pickup truck 25", text(R.id.et_title));
    }

    @Test
    public void emptyMyAdsOffersToAddAnAd() throws Exception {
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_my_ads.performClick();
        waitForScreen(ProductListFragment.class);
        waitFor(() -> shown().getView().findViewById(R.id.tv_add_ad).getVisibility() == View.VISIBLE);
        click(R.id.tv_add_ad);
        AddAdFragment form = waitForScreen(AddAdFragment.class);
        assertEquals("0", form.getArguments().getString("isEdit"));
    }

    @Test
    public void anOfferMarkedFavouriteShowsInFavouriteOffersUntilUnmarked() throws Exception {
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.img_offers.performClick();
        waitForScreen(OffersFragment.class);
        waitFor(() -> rows() == 3);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(OffersDetailsFragment.class);
        click(R.id.tv_favourite);
        waitFor(() -> text(R.id.tv_favourite).equals(controller.get().getString(R.string.RemoveFromFavouritesLabel)));

        ContentActivity.tv_favs_offers.performClick();
        waitForScreen(OffersFragment.class);
        waitFor(() -> rows() == 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(OffersDetailsFragment.class);
        click(R.id.tv_favourite);
        waitFor(() -> text(R.id.tv_favourite).equals(controller.get().getString(R.string.AddToFavouritesLabel)));

        ContentActivity.tv_favs_offers.performClick();
        waitForScreen(OffersFragment.class);
        Thread.sleep(300);
        waitFor(() -> backend.rows("offerFavorites").isEmpty());
        assertEquals(0, rows());
    }
}
