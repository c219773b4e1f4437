/*
 * Drives the browsing screens against the seeded backend. The tests cover Home's paged product
 * list, including a page that fails and the end of paging; the category grid down to a leaf's
 * product list; and a logged-in user's actions on product details. Screens are entered through
 * ContentActivity's static views and its static openProductDetailsFragment. Results are checked
 * both on screen and in the backend's tables.
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import app.classic.com.fragments.CategoryFragment;
import app.classic.com.fragments.GalleryFragment;
import app.classic.com.fragments.GetMessagesBetweenFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.MainCategoryFragment;
import app.classic.com.fragments.ProductDetailsFragment;
import app.classic.com.fragments.ProductListFragment;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home feed, categories, product details and the gallery. */
public class BrowseTest extends AppTestBase {

    /**
     * Home is opened with fragType 1, so the screen starts on the product feed.
     */
    @Test
    public void homePagesProductsUntilTheEndAndOpensDetails() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        // The slider header, ten products and the ad row after every fourth of them.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 13);
        // The two sliders take turns by themselves.
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        // The slider is read from the header row at adapter position 0. Its view holder exists
        // only once that row is laid out, which the previous wait ensures.
        SliderLayout slider = (SliderLayout) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_slider);
        // Position 1 shows that the slider advanced from its first page without being touched.
        waitFor(() -> slider.getCurrentPosition() == 1);
        // A page that fails is asked again on the next scroll.
        serverAnswers(500, "");
        // With the 500 server in place, the request for the second page goes to it.
        scrollToEnd();
        // Both signs are awaited: the request reached the failing server, and the loading-more
        // indicator is hidden again. The failed reply is therefore fully handled before the
        // backend answers again.
        waitFor(() -> otherRequests.toString().contains("GetProductsNew") && shown().getView().findViewById(R.id.progress_loading_more).getVisibility() != View.VISIBLE);
        backendAnswers();
        // The list already sits at its end. Moving up 10 pixels first lets the next scrollToEnd
        // produce a fresh scroll, which asks for the page again.
        list().scrollBy(0, -10);
        scrollToEnd();
        // The retried second page adds 12 rows, from 13 to 25.
        waitFor(() -> list().getAdapter().getItemCount() == 25);
        scrollToEnd();
        // The third page adds 6 rows, from 25 to 31.
        waitFor(() -> list().getAdapter().getItemCount() == 31);
        // The next page is empty: paging stops there.
        scrollToEnd();
        // settle is used rather than waitFor because nothing should change. The assertion then
        // shows that the last scroll loaded no further rows.
        settle();
        assertEquals(31, list().getAdapter().getItemCount());

        // Jumping back to the top lets the view holder at position 1 be bound again.
        list().scrollToPosition(0);
        waitFor(() -> list().findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the first product, right after the slider header; the tap goes to its
        // relative_parent view.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_parent).performClick();
        ProductDetailsFragment details = waitForScreen(ProductDetailsFragment.class);
        // The details are filled in from a reply, so the test waits for the price, with its
        // thousands separator and currency, before it reads the title.
        waitFor(() -> ((TextView) details.getView().findViewById(R.id.tv_price)).getText().toString().equals("25,500 SAR"));
        assertEquals("Pickup truck 25", ((TextView) details.getView().findViewById(R.id.tv_title)).getText().toString());
        // A Saudi ad of a Kuwaiti owner: his own country's code.
        assertEquals("+96550000001", ((TextView) details.getView().findViewById(R.id.tv_phone)).getText().toString());

        // Back on Home the list starts again from its first page, and pages again.
        controller.get().onBackPressed();
        waitForScreen(HomeFragment.class);
        // A count of 13 rather than 31 shows that the list was reloaded from its first page.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 13);
        // A scroll now brings the second page, so paging works after the restart.
        scrollToEnd();
        waitFor(() -> list().getAdapter().getItemCount() == 25);
    }

    GridView grid() {
        return (GridView) shown().getView().findViewById(R.id.grd_data);
    }

    void tapGridItem(int i) {
        // The adapter builds a fresh item view for the click rather than reading an on-screen
        // child, so items do not need to be laid out. The position is also passed as the id.
        grid().performItemClick(grid().getAdapter().getView(i, null, grid()), i, i);
    }

    @Test
    public void categoriesLeadThroughSubCategoriesToTheLeafsProducts() throws Exception {
        launchHome();
        waitForScreen(HomeFragment.class);
        // img_cats is a static view field of ContentActivity, so it can be tapped without looking
        // it up.
        ContentActivity.img_cats.performClick();
        waitForScreen(MainCategoryFragment.class);
        // The seed has three main categories.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 3);

        // A cell bound again to a sub-category without a photo shows the placeholder.
        tapGridItem(1);
        // Item 1 is a main category whose sub-categories fill two grid cells.
        waitForScreen(CategoryFragment.class);
        // The wait is for two laid-out children, so getChildAt(0) exists.
        waitFor(() -> grid().getChildCount() == 2);
        ImageView cell = (ImageView) grid().getChildAt(0).findViewById(R.id.img_cat);
        // Drawables loaded from the same resource share a ConstantState, so comparing states tells
        // whether a cell shows the placeholder.
        Drawable.ConstantState icon = controller.get().getResources().getDrawable(R.drawable.default_icon).getConstantState();
        // The wait lasts until cell 0 shows its own photo and not the placeholder.
        waitFor(() -> cell.getDrawable() != null && cell.getDrawable().getConstantState() != icon);
        // Cell 0's view is reused to bind position 1, a sub-category without a photo. The
        // assertion shows that binding resets the image instead of keeping the earlier photo.
        grid().getAdapter().getView(1, grid().getChildAt(0), grid());
        assertEquals(icon, cell.getDrawable().getConstantState());
        controller.get().onBackPressed();
        waitForScreen(MainCategoryFragment.class);
        // Back on the main categories, the adapter is filled again with the same three entries.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 3);
        // Main category 0 has two sub-categories. The first is a leaf, so tapping it opens a
        // ProductListFragment.
        tapGridItem(0);
        waitForScreen(CategoryFragment.class);
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 2);
        tapGridItem(0);
        waitForScreen(ProductListFragment.class);
        // Sedans: products 4, 8, ... 24, two to a row, with the ad row and its filler after the fourth.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 4);
    }

    @Test
    public void detailsOfALoggedInUserSetFavouriteReportShareMessageAndGallery() throws Exception {
        // User 2 is in the session before the launch, so details open in the logged-in state.
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        Bundle b = new Bundle();
        // Only the Id and an empty Title are passed. The wait below, which expects the title
        // "Phone 7", shows that the details come from the server's reply.
        b.putString("GetProducts", "{\"Id\":\"7\",\"Title\":\"\"}");
        ContentActivity.openProductDetailsFragment(b);
        final ProductDetailsFragment details = waitForScreen(ProductDetailsFragment.class);
        final TextView favourite = (TextView) details.getView().findViewById(R.id.tv_favourite);
        waitFor(() -> ((TextView) details.getView().findViewById(R.id.tv_title)).getText().toString().equals("Phone 7"));

        // Each tap flips the label. The backend's favorites table is counted only after the label
        // has changed: one row after adding, none after removing.
        favourite.performClick();
        waitFor(() -> favourite.getText().toString().equals(controller.get().getString(R.string.RemoveFromFavouritesLabel)));
        assertEquals(1, backend.rows("favorites").size());
        favourite.performClick();
        waitFor(() -> favourite.getText().toString().equals(controller.get().getString(R.string.AddToFavouritesLabel)));
        assertEquals(0, backend.rows("favorites").size());

        // The report opens an AlertDialog. find walks its decor view and takes the first EditText
        // as the reason field.
        details.getView().findViewById(R.id.tv_report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText reason = find(dialog.getWindow().getDecorView(), EditText.class);
        reason.setText("Sold elsewhere");
        // The positive button sends the report. The test waits for the reports table to hold one
        // row, then checks that row's Reason.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.rows("reports").size() == 1);
        assertEquals("Sold elsewhere", backend.rows("reports").get(0).get("Reason"));

        // The share button opens a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        ContentActivity.img_topMenu_share.performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text includes the formatted price, here in the product's own currency.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("7,500 KWD"));

        details.getView().findViewById(R.id.img_product).performClick();
        GalleryFragment gallery = waitForScreen(GalleryFragment.class);
        // The gallery's pager holds one page for this product.
        assertEquals(1, ((ViewPager) gallery.getView().findViewById(R.id.pager)).getAdapter().getCount());
        controller.get().onBackPressed();

        // The details fragment is looked up again instead of reusing details, so the tap hits
        // whatever instance is shown after going back.
        waitForScreen(ProductDetailsFragment.class).getView().findViewById(R.id.tv_message).performClick();
        GetMessagesBetweenFragment chat = waitForScreen(GetMessagesBetweenFragment.class);
        // senderId is "1", not the logged-in user "2"; itemId matches the product's Id 7.
        assertEquals("1", chat.getArguments().getString("senderId"));
        assertEquals("7", chat.getArguments().getString("itemId"));
    }
}
