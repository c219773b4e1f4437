/*
 * Runs the ad flows as user 1. It edits the first of My Ads into a sold ad with a new price, then
 * restarts the activity and adds a new ad from the main menu, picking a category, a country and a
 * photo. The checks rely on seeded data: 25 products with this user's ad at index 23, and first
 * category and country rows that lead to "Sedans" and "Kuwait".
 */
package app.classic.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import app.classic.com.fragments.AddAdFragment;
import app.classic.com.fragments.CategoryFragment;
import app.classic.com.fragments.ChangeLanguageFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.MainCategoryFragment;
import app.classic.com.fragments.ProductListFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import com.zenritix.circularview.CircularView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** A logged-in user edits an ad from My Ads, then adds one with a photo. */
public class AdTest extends AppTestBase {

    /**
     * Passes an item view the adapter builds for position i, rather than a laid-out child, with
     * both position and id set to i.
     */
    void tapGridItem(int i) {
        GridView grid = (GridView) shown().getView().findViewById(R.id.grd_data);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /**
     * The most recently added product is the last row in the backend list.
     */
    Map<String, String> lastProduct() {
        return backend.rows("products").get(backend.rows("products").size() - 1);
    }

    @Test
    public void editAnAdAsSoldThenAddANewOneWithAPhoto() throws Exception {
        loggedInAs("1", "50000001");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.tv_my_ads.performClick();
        waitForScreen(ProductListFragment.class);
        // Waits until the first row is bound, since its edit control sits inside that row.
        waitFor(() -> list().getAdapter() != null && list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_right).performClick();
        waitForScreen(AddAdFragment.class);
        assertEquals("Sedan 24", text(R.id.et_title));
        type(R.id.et_price, "999");
        ((CheckBox) shown().getView().findViewById(R.id.chk_sold)).setChecked(true);
        click(R.id.tv_submit);
        // Row 23 is the edited ad; waiting on its price confirms the save reached the backend.
        waitFor(() -> "999".equals(backend.rows("products").get(23).get("Price")));
        assertEquals("1", backend.rows("products").get(23).get("IsSold"));
        // Still 25 rows, so the edit updated the ad in place rather than adding one.
        assertEquals(25, backend.rows("products").size());
        waitForScreen(ProductListFragment.class);
        // Destroys the activity so the next launch starts from the main menu.
        controller.pause().stop().destroy();

        // A new ad from the main menu's second add marker.
        launch();
        ChangeLanguageFragment menu = waitForScreen(ChangeLanguageFragment.class);
        LaunchTest.tapMarker((CircularView) menu.getView().findViewById(R.id.circular_view), 5, 90);
        waitForScreen(AddAdFragment.class);
        click(R.id.tv_submit);
        // Submitting the empty form first gives FillAllFields.
        waitForSnackbar(R.string.FillAllFields);
        type(R.id.et_title, "Blue sedan");
        type(R.id.et_price, "4200");
        type(R.id.et_details, "One owner");

        // The category is chosen in the main grid and then the sub-category grid, which returns to
        // the form with the typed fields kept.
        click(R.id.tv_category);
        waitForScreen(MainCategoryFragment.class);
        waitFor(() -> ((GridView) shown().getView().findViewById(R.id.grd_data)).getAdapter() != null);
        tapGridItem(0);
        waitForScreen(CategoryFragment.class);
        waitFor(() -> ((GridView) shown().getView().findViewById(R.id.grd_data)).getAdapter() != null);
        tapGridItem(0);
        waitForScreen(AddAdFragment.class);
        assertEquals("Sedans", text(R.id.tv_category));
        assertEquals("Blue sedan", text(R.id.et_title));

        ListView countries = openCountryDialog(shown().getView().findViewById(R.id.tv_country));
        // Picks the first country, which the form shows by name.
        countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);
        assertEquals("Kuwait", text(R.id.tv_country));

        ImageView form = (ImageView) shown().getView().findViewById(R.id.img_photo);
        // Keeps the placeholder so the wait below can tell when the picked photo has replaced it.
        Drawable placeholder = form.getDrawable();
        click(R.id.img_photo);
        // The photo click starts a GET_CONTENT picker for a result, and the test answers it with a
        // file URI.
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        // Copies an app drawable to a temp file so the form loads a real image from a file URI.
        Files.copy(Paths.get("src/main/res/drawable/img_favs.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> form.getDrawable() != placeholder);

        click(R.id.tv_submit);
        // A 26th row shows that a new product was added.
        waitFor(() -> backend.rows("products").size() == 26);
        assertEquals("Blue sedan", lastProduct().get("Title"));
        // The stored ids follow the two picks, and the unticked sold box is stored as "0".
        assertEquals("4", lastProduct().get("CategoryId"));
        assertEquals("1", lastProduct().get("CountryId"));
        assertEquals("0", lastProduct().get("IsSold"));
        waitForScreen(HomeFragment.class);
        // Back on home, the new ad is expected at position 1 of the list.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() > 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(1) != null);
        assertEquals("Blue sedan", ((android.widget.TextView) list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
