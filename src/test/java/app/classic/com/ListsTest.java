/*
 * Exercises the user's lists: favourites, My Ads, messages, offers and favourite offers. Each test
 * seeds backend tables by adding rows before the launch. Paging is checked by scrolling each list
 * until an expected row count appears and then showing that no more rows come. Lists are revisited
 * to check they restart from their first page, and changes made in the backend or on screen are
 * checked on both sides.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.classic.com.fragments.AddAdFragment;
import app.classic.com.fragments.GetMessagesItemsFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.OffersDetailsFragment;
import app.classic.com.fragments.OffersFragment;
import app.classic.com.fragments.ProductListFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Favourites, My Ads, offers, favourite offers and messages. */
public class ListsTest extends AppTestBase {

    @Test
    public void favouritesAndMyAdsListTheUsersProducts() throws Exception {
        // The favourite is added before the launch, so the first request for user 1's favourites
        // finds it.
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
        // The seller's ads, two to a row (the next page may follow at once).
        waitFor(() -> rows() >= 5);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        // relative_left is the first ad of a row of two. Tapping it opens the edit form with
        // isEdit "1" and the title filled in.
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_left).performClick();
        AddAdFragment form = waitForScreen(AddAdFragment.class);
        assertEquals("1", form.getArguments().getString("isEdit"));
        assertEquals("Pickup truck 25", text(R.id.et_title));
    }

    /** Scrolls the shown list until it holds total rows, and checks that no more come. */
    void pageToEnd(int total) throws Exception {
        // The test waits for the first page before scrolling. Each pass of the second wait scrolls
        // once more until the total appears. A final scroll and settle, followed by the assertion,
        // show that no further page adds rows.
        waitFor(() -> rows() > 0);
        waitFor(() -> {
            scrollToEnd();
            return rows() == total;
        });
        scrollToEnd();
        settle();
        assertEquals(total, rows());
    }

    @Test
    public void listsStartAgainFromTheirFirstPage() throws Exception {
        // User 2 sends eleven messages to user 1, one each for products 1 to 11. Eleven offers
        // with Ids 4 to 14 are added as well.
        for (int i = 1; i <= 11; i++) {
            Map<String, String> message = new HashMap<>();
            message.put("Id", "" + i);
            message.put("ProductId", "" + i);
            message.put("SenderId", "2");
            message.put("ReceiverId", "1");
            message.put("Text", "Hello");
            message.put("IsRead", "1");
            message.put("AddedOnDate", "2026-12-16");
            backend.rows("messages").add(message);
            Map<String, String> offer = new HashMap<>();
            offer.put("Id", "" + (i + 3));
            offer.put("Photo", "offer.png");
            offer.put("Photos", "offer.png");
            backend.rows("offers").add(offer);
        }
        // User 1 gets offer 1 as the only favourite offer.
        Map<String, String> favourite = new HashMap<>();
        favourite.put("OfferId", "1");
        favourite.put("UserId", "1");
        backend.rows("offerFavorites").add(favourite);
        loggedInAs("1", "50000001");
        launchHome();
        waitForScreen(HomeFragment.class);

        // My Ads (25 ads, two to a row) paged to its end, then back from editing an ad.
        ContentActivity.tv_my_ads.performClick();
        waitForScreen(ProductListFragment.class);
        // 25 ads, two to a row, make 13 rows: 12 full and 1 half.
        pageToEnd(13);
        list().scrollToPosition(0);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_left).performClick();
        waitForScreen(AddAdFragment.class);
        controller.get().onBackPressed();
        waitForScreen(ProductListFragment.class);
        // After returning from the form, the list pages to 13 again, not 26, so it restarted
        // rather than adding to the old rows.
        pageToEnd(13);

        // Messages (11 products) paged to its end, then opened again.
        for (int visit = 0; visit < 2; visit++) {
            ContentActivity.tv_messages.performClick();
            waitForScreen(GetMessagesItemsFragment.class);
            // Each visit pages to the same 11 rows.
            pageToEnd(11);
        }

        // The favourite offers hold only the one favourite, scrolled or not.
        ContentActivity.tv_favs_offers.performClick();
        waitForScreen(OffersFragment.class);
        pageToEnd(1);
    }

    @Test
    public void emptyMyAdsOffersToAddAnAd() throws Exception {
        // This copies the first seeded product as Id 99 owned by user 2, which the wait below
        // shows is user 2's only ad.
        Map<String, String> ad = new HashMap<>(backend.rows("products").get(0));
        ad.put("Id", "99");
        ad.put("UserId", "2");
        backend.rows("products").add(ad);
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_my_ads.performClick();
        waitForScreen(ProductListFragment.class);
        waitFor(() -> rows() == 1);
        // The ad goes while the app is away: back in it, the list is empty.
        backend.rows("products").remove(ad);
        // Pausing through resuming imitates leaving and returning. The list is loaded again and,
        // now empty, shows tv_add_ad.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> shown().getView().findViewById(R.id.tv_add_ad).getVisibility() == View.VISIBLE);
        assertEquals(0, rows());
        click(R.id.tv_add_ad);
        AddAdFragment form = waitForScreen(AddAdFragment.class);
        // The add button opens the form with isEdit "0".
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
        // Marking the favourite is confirmed by the label flipping to the remove text.
        click(R.id.tv_favourite);
        waitFor(() -> text(R.id.tv_favourite).equals(controller.get().getString(R.string.RemoveFromFavouritesLabel)));

        ContentActivity.tv_favs_offers.performClick();
        waitForScreen(OffersFragment.class);
        // Favourite offers now list just the marked offer.
        waitFor(() -> rows() == 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(OffersDetailsFragment.class);
        click(R.id.tv_favourite);
        waitFor(() -> text(R.id.tv_favourite).equals(controller.get().getString(R.string.AddToFavouritesLabel)));

        ContentActivity.tv_favs_offers.performClick();
        waitForScreen(OffersFragment.class);
        Thread.sleep(300);
        // The pause and the wait for the backend's table to empty come before the row check, which
        // has no wait of its own.
        waitFor(() -> backend.rows("offerFavorites").isEmpty());
        assertEquals(0, rows());
    }
}
