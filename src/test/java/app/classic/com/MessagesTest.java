package app.classic.com;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import app.classic.com.fragments.GetMessagesBetweenFragment;
import app.classic.com.fragments.GetMessagesItemsFragment;
import app.classic.com.fragments.GetReceiverMessagesFragment;
import app.classic.com.fragments.HomeFragment;
import app.classic.com.fragments.ProductDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Two users exchange messages about a product; messages and conversations are deleted. */
public class MessagesTest extends AppTestBase {

    ListView chat() {
        return (ListView) shown().getView().findViewById(R.id.lv);
    }

    int chatSize() {
        return chat().getAdapter() == null ? 0 : chat().getAdapter().getCount();
    }

    void send(String message) throws Exception {
        final int before = chatSize();
        type(R.id.ed_msg, message);
        click(R.id.tv_send);
        waitFor(() -> chatSize() == before + 1);
    }

    void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The buyer (2) asks about product 7 from its details; the seller (1) opens Messages. */
    void buyerAsksThenSellerOpensMessages() throws Exception {
        loggedInAs("2", "50000002");
        launchHome();
        waitForScreen(HomeFragment.class);
        Bundle b = new Bundle();
        b.putString("GetProducts", "{\"Id\":\"7\",\"Title\":\"\"}");
        ContentActivity.openProductDetailsFragment(b);
        waitForScreen(ProductDetailsFragment.class);
        waitFor(() -> text(R.id.tv_title).equals("Phone 7"));
        click(R.id.tv_message);
        waitForScreen(GetMessagesBetweenFragment.class);
        waitFor(() -> chat().getAdapter() != null);
        send("Is it still for sale?");
        controller.pause().stop().destroy();

        loggedInAs("1", "50000001");
        launchHome();
        waitForScreen(HomeFragment.class);
        ContentActivity.mimg_topMenuNav.performClick();
        waitFor(() -> ContentActivity.tv_messages.getText().toString().equals("Messages (1)"));
        ContentActivity.tv_messages.performClick();
        waitForScreen(GetMessagesItemsFragment.class);
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void sellerAnswersAndDeletesOneMessage() throws Exception {
        buyerAsksThenSellerOpensMessages();
        assertEquals("Phone 7 (1)", ((android.widget.TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_prod_name)).getText().toString());
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(GetReceiverMessagesFragment.class);
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        GetMessagesBetweenFragment conversation = waitForScreen(GetMessagesBetweenFragment.class);
        assertEquals("2", conversation.getArguments().getString("senderId"));
        waitFor(() -> chatSize() == 1);
        assertEquals("1", backend.rows("messages").get(0).get("IsRead"));
        // Back in the conversations, the read one no longer shows as unread.
        controller.get().onBackPressed();
        waitForScreen(GetReceiverMessagesFragment.class);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        assertEquals(Color.BLACK, ((TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_phone)).getCurrentTextColor());
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(GetMessagesBetweenFragment.class);
        waitFor(() -> chatSize() == 1);
        send("Yes it is");
        assertEquals(2, backend.rows("messages").size());

        chat().getOnItemLongClickListener().onItemLongClick(chat(), chat().getAdapter().getView(1, null, chat()), 1, 1);
        confirmLatestDialog();
        waitFor(() -> backend.rows("messages").size() == 1);
        waitFor(() -> chatSize() == 1);
        send("   ");
    }

    @Test
    public void longPressDeletesAConversation() throws Exception {
        buyerAsksThenSellerOpensMessages();
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForScreen(GetReceiverMessagesFragment.class);
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 1);
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmLatestDialog();
        waitFor(() -> backend.rows("messages").isEmpty());
        waitFor(() -> list().getAdapter().getItemCount() == 0);
    }

    @Test
    public void longPressDeletesAProductsMessages() throws Exception {
        buyerAsksThenSellerOpensMessages();
        list().findViewHolderForAdapterPosition(0).itemView.performLongClick();
        confirmLatestDialog();
        waitFor(() -> backend.rows("messages").isEmpty());
        waitFor(() -> rows() == 0);
    }
}
