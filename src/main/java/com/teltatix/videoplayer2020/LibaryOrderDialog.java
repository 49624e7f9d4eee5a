/*
 * Shows a dialog where the user drags the six library tabs into a new order and saves it.
 * onCreateView creates one shared list and an adapter over it, then fills the list from the stored
 * order. Each stored id picks its title from TITLES. An ItemTouchHelper is attached so that
 * touching a row's handle starts a drag, and every move swaps entries in that shared list. Agree
 * writes the list's ids back in their current order. Each way of closing reports to the optional
 * OnItemChoose listener, which is only called when non-null.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class LibaryOrderDialog extends DialogFragment
        implements View.OnClickListener, OnStartDragListener {
    private View view;


    private RecyclerView recycler_view;
    // Library tab titles, indexed by tab id
    private final String[] TITLES = {
           "ALBUMS","ARTISTS","SONGS","FOLDER MUSIC","PLAYLIST","GENRES"
    };

    private LinearLayoutManager linearLayoutManager;
    private DataAdapter dataAdapter;
    /**
     * Rows in display order; each entry's id is an index into TITLES and is the value that gets
     * saved.
     */
    private ArrayList<GSLibaryOrder> tabList;
    /**
     * Replaced in loadTabOrder by the stored order, so the initial size of 10 is never read.
     */
    private int[] databaseOrder =new  int[10];

    private Button buttonAgree,buttonDisagree;

    /**
     * Builds an AlertDialog around a layout inflated here; the returned dialog is the window the
     * DialogFragment hosts.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        AlertDialog dialog;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_libary_order, null, false);
        builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        dialog = builder.create();
        // Created, not shown: the fragment puts its own view in as the content and then shows it.
        dialog.create();
        return dialog;
    }

    /*
   Parameter: none
   Description: Loading the saved tab order into the list
   */

    private void loadTabOrder() {

        // The stored array needs at least TITLES.length entries, each from 0 to 5, or the lookups
        // below throw ArrayIndexOutOfBoundsException; e.g. a stored {2,0,1,3,4,5} makes the first
        // row id 2, "SONGS".
        databaseOrder=MusicPreferance.getTabOrder(getActivity());
        // Bounded by TITLES.length (6), so any stored entries past the sixth are ignored.
        for(int i=0;i<TITLES.length;i++){
            GSLibaryOrder gsLibaryOrder= new GSLibaryOrder();
            gsLibaryOrder.setId(databaseOrder[i]);
            gsLibaryOrder.setName(TITLES[databaseOrder[i]]);
            tabList.add(gsLibaryOrder);
        }

        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Assigned in onCreateView; onStartDrag depends on it being set by then.
     */
    private ItemTouchHelper mItemTouchHelper;
    public LibaryOrderDialog() {
        // Required empty public constructor
    }

    /**
     * dialog view initialize
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.custom_dialog_libary_order, container);

        {
            // init

            dialogButtons();
        }
        // The adapter keeps this same list, so drags reorder tabList in place, and onClick
        // saves from it.
        tabList = new ArrayList<>();
        // The adapter's constructor calls getActivity(), so it can only be built while the
        // fragment is attached.
        dataAdapter = new DataAdapter(tabList,this);
        recycler_view = view.findViewById(R.id.recycler_view);

        buttonDisagree= view.findViewById(R.id.buttonDisagree);
        buttonAgree= view.findViewById(R.id.buttonAgree);



        linearLayoutManager= new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(dataAdapter);



        // Runs after the adapter is attached so that the notify in loadTabOrder reaches the
        // RecyclerView.
        loadTabOrder();


        // The callback receives the adapter as its ItemTouchHelperAdapter, so drag moves arrive in
        // DataAdapter.onItemMove.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(dataAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recycler_view);

        // onClick

        buttonDisagree.setOnClickListener(this);
        buttonAgree.setOnClickListener(this);

        return view;
    }
    /**
     * Called from a row's handle on ACTION_DOWN, handing that row to the ItemTouchHelper to drag.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Dispatches on the clicked view's id; only the two dialog buttons are registered in this
     * class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAgree:
                // Copies ids in the list's current order; e.g. dragging row 2 to the top swaps 2↔1
                // then 1↔0, turning {0,1,2,3,4,5} into {2,0,1,3,4,5}, which is what gets saved.
                int[] order_x=new int[tabList.size()];
                for(int i=0;i<tabList.size();i++){

                    order_x[i]=tabList.get(i).getId();
                }
                MusicPreferance.saveTabOrder(getActivity(),order_x);
                // Dismissed before the listener runs, so onSaveChange sees the new order already
                // stored.
                getDialog().dismiss();
                if (onItemChoose!= null)
                    onItemChoose.onSaveChange();
                break;

            case R.id.buttonDisagree:
                // Saves nothing, so the stored order stays as it was loaded, and reports choice 0
                // to the listener.
                if (onItemChoose!= null)
                    onItemChoose.onClick(0);

                getDialog().dismiss();
                break;

            // Closes without saving but still reports onSaveChange.
            case R.id.imgBack:
                getDialog().dismiss();
                if (onItemChoose!= null)
                    onItemChoose.onSaveChange();
                break;
        }
    }

    /**
     * Makes the content view focusable and focused so that it gets key events, then catches Back
     * there; this runs again on each resume.
     */
    @Override
    public void onResume() {

        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey( android.view.View v, int keyCode, KeyEvent event ) {

                // Acts only on the key's ACTION_UP, so one press closes the dialog once; the DOWN
                // event and all other keys return false and are handled as usual.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    getDialog().dismiss();
                    if (onItemChoose!= null)
                        onItemChoose.onSaveChange();
                    return true;
                }
                else {
                    return false; // pass on to be processed as normal
                }
            }
        } );
    }

    /**
     * Callbacks to the dialog's host: onClick carries a choice id, and onSaveChange follows Agree,
     * the back key and imgBack.
     */
    public interface OnItemChoose {
        void onClick(int chooseId);
        void onSaveChange();
    }

    public OnItemChoose onItemChoose;

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    private void dialogButtons() {


    }

    /**
     * One row: the tab id (index into TITLES) and the title shown for it.
     */
    class GSLibaryOrder{
        int id=0;
        String name="";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Displays the shared tab list, starts drags from each row's handle and applies drag moves to
     * the list.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>
            implements ItemTouchHelperAdapter  {

        private ArrayList<GSLibaryOrder> tabs;

        public final OnStartDragListener mDragStartListener;

        final Vibrator vibrator;

        public DataAdapter(ArrayList<GSLibaryOrder> tabs, OnStartDragListener dragStartListener) {
            this.tabs = tabs;
            mDragStartListener = dragStartListener;

            vibrator = (Vibrator)getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_libary_order, parent, false);

            DataAdapter.ViewHolder viewHolder = new DataAdapter.ViewHolder(layoutView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.textView.setText(tabs.get(position).getName());

            // Set again on every bind, so a recycled holder's listener always refers to that
            // holder.
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Starts the drag on first touch of the handle, with no long press needed;
                    // returning false leaves the event to any other handlers.
                    if(MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });



        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }




        public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            public final ImageView handleView;
            public final TextView textView;


            public ViewHolder(View itemView) {

                super(itemView);
                handleView =  itemView.findViewById(R.id.handle);
                textView = itemView.findViewById(R.id.text);
            }

            /**
             * Light gray marks the row while it is being dragged.
             */
            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // A fully transparent background removes the drag highlight.
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        /**
         * Swaps the two entries in the shared list, then tells the RecyclerView; e.g. from 3 to 2
         * turns ids {0,1,2,3,4,5} into {0,1,3,2,4,5}. Returning true accepts the move.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {

            Collections.swap(tabs, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }
    }

}
