/*
 * Binds a list of message conversations into RecyclerView rows, one per conversation. Each row
 * shows the other party's phone number with any unread count, the date and the message text, bold
 * on an unread background or plain on a read one. The ViewHolder looks up the row views and sets
 * the shared ContentActivity.tf typeface once per inflated row; onBindViewHolder then fills them
 * from the list passed to the constructor, which the adapter keeps as is. A tap opens the
 * conversation through ContentActivity.openGetMessagesBetweenFragment. A long press asks for
 * confirmation and passes deletion to GetReceiverMessagesFragment.DeleteMessageForProduct.
 */
package app.classic.com.adapters;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classic.com.ContentActivity;
import app.classic.com.R;
import app.classic.com.classes.LanguageSeassionManager;
import app.classic.com.classes.SessionManager;
import app.classic.com.fragments.GetReceiverMessagesFragment;
import app.classic.com.model.GetReceiverMessages;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GetReceiverMessagesAdapter extends RecyclerView.Adapter<GetReceiverMessagesAdapter.ViewHolder>{
    FragmentActivity act;
    private ArrayList<GetReceiverMessages> itemsData;
    DisplayImageOptions options;
    LanguageSeassionManager languageSeassionManager;
    SessionManager sessionManager;

    public GetReceiverMessagesAdapter(FragmentActivity activity, ArrayList<GetReceiverMessages> itemsData) {
        act = activity;
        this.itemsData = itemsData;
        // Image options for the universal image loader: cache in memory and on disc, and decode to
        // RGB_565, which stores 2 bytes per pixel and no alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Both managers read from the activity. The language picks the date text, and the user
        // code decides which side of each conversation is the current user.
        languageSeassionManager=new LanguageSeassionManager(act);
        sessionManager=new SessionManager(act);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView;


        // With a null root the row's own layout_width/height attributes are not applied, so the
        // layout manager gives the row default layout params when it is attached.
        itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_list_row, null);

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A null entry binds nothing, so a recycled holder keeps the previous row's text, style
        // and listeners. A row without a read flag counts as unread.
        if(itemsData.get(position)!=null) {
            if (itemsData.get(position).getIsRead() == null) {
                // The "0" is written back into the model item, so later binds and other users of
                // the list see it as unread too.
                itemsData.get(position).setIsRead("0");
            }

            // Any flag other than "0" (compared ignoring case), for example "1", takes the read
            // branch.
            if(itemsData.get(position).getIsRead().equalsIgnoreCase("0")) {
                /* Unread */
                viewHolder.tv_msg.setTypeface(ContentActivity.tf, Typeface.BOLD);
                viewHolder.tv_msg.setTextColor(Color.BLACK);
                viewHolder.tv_phone.setTextColor(Color.parseColor("#009999"));
                viewHolder.tv_phone.setTypeface(ContentActivity.tf);
                viewHolder.relative_parent.setBackgroundResource(R.drawable.message_bg_not_read);
            } else {
                /* Readed */
                viewHolder.tv_msg.setTypeface(ContentActivity.tf);
                viewHolder.tv_phone.setTypeface(ContentActivity.tf);
                viewHolder.tv_phone.setTextColor(Color.BLACK);
                viewHolder.relative_parent.setBackgroundResource(R.drawable.message_bg_readed);
            }

            if(languageSeassionManager.getLang().equalsIgnoreCase("en")) {
                viewHolder.tv_date.setText(itemsData.get(position).getAddedOnDateEN());
            }else {
                viewHolder.tv_date.setText(itemsData.get(position).getAddedOnDateEN());
            }
            // The count stays 0 when the field is null, empty, "0" or negative. A non-numeric
            // string makes parseInt throw NumberFormatException. For example, "3" gives 3, and the
            // phone then reads "<number> (3)".
            int unReadCount=0;
            if(itemsData.get(position).getUnreadMessageCount()!=null){
                if((itemsData.get(position).getUnreadMessageCount().length())>0){
                    if(Integer.parseInt(itemsData.get(position).getUnreadMessageCount())>0){
                        unReadCount=Integer.parseInt(itemsData.get(position).getUnreadMessageCount());
                    }
                }
            }
            if(unReadCount>0){
                // Shows the other party's phone: the receiver's when the sender id matches the
                // logged-in user code (ignoring case), otherwise the sender's. A null sender id
                // throws here.
                if (itemsData.get(position).getSenderId().equalsIgnoreCase(sessionManager.getUserCode())){
                    viewHolder.tv_phone.setText(itemsData.get(position).getReceiverFullPhone()+" ("+unReadCount+")");
                }else{
                    viewHolder.tv_phone.setText(itemsData.get(position).getSenderFullPhone()+" ("+unReadCount+")");
                }
            }else{
                if (itemsData.get(position).getSenderId().equalsIgnoreCase(sessionManager.getUserCode())){
                    viewHolder.tv_phone.setText(itemsData.get(position).getReceiverFullPhone());
                }else{
                    viewHolder.tv_phone.setText(itemsData.get(position).getSenderFullPhone());
                }
            }
            viewHolder.tv_msg.setText(itemsData.get(position).getTextMessage());



            // Listeners are set again on every bind, replacing those left from the row this holder
            // showed before.
            viewHolder.relative_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Picks the user id to pass on. If the current user owns the product, it takes
                    // the receiver id, or the sender id when the receiver is also the current
                    // user; otherwise it takes the current user. For example, user "A", owner "A",
                    // receiver "A", sender "B" gives "B"; user "C", owner "A" gives "C".
                    String userId1=sessionManager.getUserCode();
                    String userId2=itemsData.get(position).getProductUserId();
                    String finalUserId;
                    if (userId1.equalsIgnoreCase(userId2)) {
                            userId2=itemsData.get(position).getReceiverId();
                        if (userId1.equalsIgnoreCase(userId2)) {
                             userId2=itemsData.get(position).getSenderId();
                        }
                    } else {
                        userId2=userId1;
                    }
                    finalUserId=userId2;
                    new AlertDialog.Builder(act)
                            .setTitle(act.getString(R.string.Confirm))
                            .setMessage(act.getString(R.string.DeleteMessageLabel))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the dialog, the product id, the chosen user id and
                                    // the product owner's id; it reads the item at the position
                                    // captured when this row was bound.
                                    GetReceiverMessagesFragment.DeleteMessageForProduct(dialog,itemsData.get(position).getProductId(),finalUserId,itemsData.get(position).getProductUserId());
                                }

                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(R.drawable.icon_512)
                            .show();
                    // Returning true consumes the long press, so the click listener below does not
                    // also fire.
                    return true;
                }
            });

            // A tap opens the conversation with the other party. The "senderId" key always carries
            // the other party's id, even when that party is the receiver, and "itemId" carries the
            // product id.
            viewHolder.relative_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b=new Bundle();
                    if (itemsData.get(position).getSenderId().equalsIgnoreCase(sessionManager.getUserCode())) {
                        b.putString("senderId", itemsData.get(position).getReceiverId());
                    } else {
                        b.putString("senderId", itemsData.get(position).getSenderId());
                    }
                    b.putString("itemId", itemsData.get(position).getProductId());
                    ContentActivity.openGetMessagesBetweenFragment(b);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included.
        return itemsData.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_phone;

        TextView tv_date;
        TextView tv_msg;
        RelativeLayout relative_parent;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_phone=(TextView)itemLayoutView.findViewById(R.id.tv_phone);
            tv_date=(TextView)itemLayoutView.findViewById(R.id.tv_date);
            tv_msg=(TextView)itemLayoutView.findViewById(R.id.tv_msg);
            relative_parent=(RelativeLayout)itemLayoutView.findViewById(R.id.relative_parent);
            // Phone starts bold here, but every bind sets the phone typeface again according to
            // the read state.
            tv_phone.setTypeface(ContentActivity.tf, Typeface.BOLD);
            tv_msg.setTypeface(ContentActivity.tf);
            tv_date.setTypeface(ContentActivity.tf);
        }

    }


}
