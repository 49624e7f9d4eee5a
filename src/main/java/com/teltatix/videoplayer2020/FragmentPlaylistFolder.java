/*
 * Shows the saved playlists in a RecyclerView and lets the user open, rename, delete or create
 * one. The rows come from the static playlistList: setupView binds it to a new PlaylistAdapter,
 * and load_refeshData refills it from PlaylistFolderPlayTableHelper. Because the list, adapter and
 * empty-state panel are static, other code can force a reload through load_refeshData without
 * holding this fragment. A tap swaps in FragmentPlaylistSongs with the playlist's name and id. A
 * long press offers rename or delete, each updating MediaController before the shared list, and
 * the floating button opens a name dialog whose positive button CustomListener drives.
 */
package com.teltatix.videoplayer2020;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class FragmentPlaylistFolder extends Fragment {
    /**
     * Static so load_refeshData and the dialog listeners can reach it. The adapter holds this same
     * object, so clearing and refilling it in place is what changes the rows shown, and every
     * position passed to the click handlers indexes into it.
     */
    public static ArrayList<PlayListDetail> playlistList = new ArrayList<>();
    /**
     * Replaced by setupView on each new view and cleared by onDestroyView. load_refeshData does
     * nothing while it is null.
     */
    public static PlaylistAdapter playlistAdapter;
    /**
     * The theme's colorPrimary, resolved in onCreateView. The adapter paints the currently playing
     * playlist's row with it.
     */
    int colorDrawerItemSelected;
    /**
     * Name field of the most recently opened create dialog. CustomListener reads it when the
     * Create button is pressed, so it must be assigned before that dialog shows.
     */
    EditText input;
    FloatingActionButton fabplaylistfolder;
    private RecyclerView recyclerview_list;
    /**
     * Empty-state panel, static so load_refeshData can toggle it. Like playlistAdapter, a null
     * value makes a reload do nothing.
     */
    private static RelativeLayout relPLNoDataFound;
    Button btnCreateNewPL;
    TextView txtNewPlayList;
    ImageView imgsmiley;
    ToastMessage toastMessage;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        // The static view and adapter go with this view, unless a newer page has set its own.
        if (recyclerview_list.getAdapter() == playlistAdapter) {
            playlistAdapter = null;
            relPLNoDataFound = null;
        }
        super.onDestroyView();
    }

    /**
     * setupView runs first because the touch listener and the floating-button listener below use
     * recyclerview_list and fabplaylistfolder, which it assigns.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View root = layoutInflater.inflate(R.layout.fragment_playlist_folder, viewGroup, false);
        setupView(root, bundle);
        setHasOptionsMenu(true);
        TypedValue typedValue = new TypedValue();
        this.getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // resolveAttribute was called with resolveRefs true, so data holds the final colour value.
        colorDrawerItemSelected = typedValue.data;
        this.recyclerview_list.addOnItemTouchListener(new RecyclerTouchListener(this.getActivity(), this.recyclerview_list, new ClickListener() {
            public void onClick(View view, int position) {
                // Recorded before the swap so other screens can tell the songs list was opened
                // from playlists.
                MusicPreferance.activeLastScreen = "PlayList";
                FragmentTransaction transaction = FragmentPlaylistFolder.this.getActivity().getSupportFragmentManager().beginTransaction();
                FragmentPlaylistSongs songsFragment = new FragmentPlaylistSongs();
                Bundle args = new Bundle();
                // position comes from the touch listener and indexes the shared list as it is
                // currently displayed.
                args.putString("playlistName", FragmentPlaylistFolder.playlistList.get(position).getTitle());
                args.putInt("playlistID", FragmentPlaylistFolder.playlistList.get(position).getId());
                songsFragment.setArguments(args);
                // replace without addToBackStack, so this fragment is removed and its
                // onDestroyView runs.
                transaction.replace(R.id.fragment, songsFragment);
                transaction.commit();
            }

            // position is final so the nested dialog listeners can use it later. They look the
            // item up again at click time rather than holding the item itself.
            public void onLongClick(View view, final int position) {
                TypedValue colorValue = new TypedValue();
                FragmentPlaylistFolder.this.getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, colorValue, true);
                final int buttonColor = colorValue.data;

                CharSequence[] options = new CharSequence[]{"Rename playlist", "Delete"};

                AlertDialog.Builder builder = new AlertDialog.Builder(FragmentPlaylistFolder.this.getActivity());
                builder.setTitle("Make your selection");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the index into options: 0 is rename and 1 is delete.
                        if (which == 0) {
                            // rename playlist
                            AlertDialog.Builder renameBuilder = new AlertDialog.Builder(FragmentPlaylistFolder.this.getContext());
                            View dialogView = LayoutInflater.from(FragmentPlaylistFolder.this.getContext()).inflate(R.layout.dialog_text_input, (ViewGroup) FragmentPlaylistFolder.this.getView(), false);
                            final EditText nameInput = dialogView.findViewById(R.id.input);
                            // The same input type the create dialog uses.
                            nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            renameBuilder.setView(dialogView);
                            // Prefilled with the current title, so pressing OK unchanged stores
                            // the same name again.
                            nameInput.setText(FragmentPlaylistFolder.playlistList.get(position).getTitle());
                            renameBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String name = nameInput.getText().toString();
                                    // An empty name marks the field and raises a toast. This
                                    // button keeps the standard AlertDialog handling, so the
                                    // dialog still closes after the click.
                                    if (name.length() == 0) {
                                        nameInput.setError("Playlist Name not valid!");
                                        toastMessage.message("Playlist Name not valid!");
                                    } else {
                                        dialog.dismiss();
                                        PlayListDetail playlist = FragmentPlaylistFolder.playlistList.get(position);
                                        // The stored playlist is renamed by id first. The
                                        // in-memory item is then updated, so the row shows the new
                                        // name without a reload from the table helper.
                                        MediaController.getInstance().renamePlayList(FragmentPlaylistFolder.this.getActivity(), playlist.getId(), name);
                                        playlist.setTitle(name);
                                        // Puts back the same object that setTitle has already
                                        // changed, keeping the slot as it was.
                                        FragmentPlaylistFolder.playlistList.set(position, playlist);
                                        FragmentPlaylistFolder.playlistAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                            renameBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog renameDialog = renameBuilder.create();
                            renameDialog.show();
                            // getButton returns the buttons only once the dialog is shown, hence
                            // the calls after show().
                            Button button = renameDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            if (button != null) {
                                button.setTextColor(buttonColor);
                            }

                            button = renameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (button != null) {
                                button.setTextColor(buttonColor);
                            }
                        } else if (which == 1) { // delete playlist
                            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(FragmentPlaylistFolder.this.getActivity());
                            deleteBuilder.setMessage("Do you really want to delete Playlist?");
                            deleteBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The id is read before the removal below, because removing
                                    // first would shift later items and this get would return a
                                    // different playlist.
                                    MediaController.getInstance().deletePlayList(FragmentPlaylistFolder.this.getActivity(), FragmentPlaylistFolder.playlistList.get(position).getId());
                                    try {
                                        // remove shifts later entries down by one. For example,
                                        // deleting position 1 of [A, B, C] leaves [A, C].
                                        FragmentPlaylistFolder.playlistList.remove(position).getId();
                                        FragmentPlaylistFolder.playlistAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                    }
                                    // Runs even if the removal above threw, since exceptions there
                                    // are dropped. It rebuilds the list from the table helper,
                                    // replacing whatever the removal left.
                                    FragmentPlaylistFolder.load_refeshData(FragmentPlaylistFolder.this.getActivity());

                                    ToastMessage deletedToast = new ToastMessage(FragmentPlaylistFolder.this.getActivity());
                                    deletedToast.message("Playlist was deleted");
                                }
                            });
                            deleteBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog deleteDialog = deleteBuilder.create();
                            deleteDialog.show();
                            // As in the rename dialog, the buttons are read only after show() so
                            // getButton can return them.
                            Button button = deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            if (button != null) {
                                button.setTextColor(buttonColor);
                            }

                            button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (button != null) {
                                button.setTextColor(buttonColor);
                            }
                        }

                    }
                });
                builder.create().show();
            }
        }));

        // Opens the create-playlist dialog. Its name field is stored in the field input so
        // CustomListener can read it.
        fabplaylistfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("");
                // getView() provides the ViewGroup for the inflated dialog layout
                View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_input, (ViewGroup) getView(), false);
                // Set up the input
                input = viewInflated.findViewById(R.id.input);
                // Plain text input, the same type the rename dialog sets.
                input.setInputType(InputType.TYPE_CLASS_TEXT);

                builder.setView(viewInflated);
                // Set up the buttons
                builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playlistAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        String name = input.getText().toString();
                        if (name.length() == 0) {
                            input.setError("Playlist name not valid!");
                            toastMessage.message("Playlist name not valid!");
                        } else {

                            dialog.dismiss();
                            PlayListDetail playListDetail = new PlayListDetail(name, 0, 0);
                            MediaController.getInstance().insertPlayList(FragmentPlaylistFolder.this.getActivity(), playListDetail, null);
                            ToastMessage createdToast = new ToastMessage(FragmentPlaylistFolder.this.getActivity());
                            createdToast.message("Playlist crated");
                            load_refeshData(FragmentPlaylistFolder.this.getActivity());
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                // A tap outside the dialog cancels it the same way the Cancel button does.
                dialog.setCanceledOnTouchOutside(true);
                // Must come before getButton below, which returns the dialog's buttons only once
                // it is shown.
                dialog.show();

                TypedValue colorValue = new TypedValue();
                FragmentPlaylistFolder.this.getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, colorValue, true);
                // The colour is resolved again here rather than taken from
                // colorDrawerItemSelected, though it comes from the same attribute.
                int buttonColor = colorValue.data;
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextColor(buttonColor);
                }

                // replaces the default click handling so the dialog stays open on invalid input
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new CustomListener(dialog));
                if (positiveButton != null) {
                    positiveButton.setTextColor(buttonColor);
                }


            }

        });


        return root;
    }

    /**
     * Wires the recycler to a fresh adapter over the shared list and looks up the screen's views.
     * It ends with a reload so the list is filled when the view first appears.
     */
    private void setupView(View root, Bundle bundle) {
        recyclerview_list = root.findViewById(R.id.recyclerview_list);
        // Each call builds a new adapter over the same static list. This assignment also replaces
        // the static reference that onDestroyView compares against.
        playlistAdapter = new PlaylistAdapter(getActivity(), playlistList);
        recyclerview_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview_list.setItemAnimator(new DefaultItemAnimator());
        recyclerview_list.setAdapter(playlistAdapter);
        toastMessage = new ToastMessage(getActivity());
        // Assigned before the load_refeshData call at the end, since that call does nothing while
        // the panel is null.
        relPLNoDataFound = root.findViewById(R.id.relPLNoDataFound);
        btnCreateNewPL = root.findViewById(R.id.btnCreateNewPL);
        txtNewPlayList = root.findViewById(R.id.txtNewPlayList);
        imgsmiley = root.findViewById(R.id.imgsmiley);
        fabplaylistfolder = root.findViewById(R.id.fabplaylistfolder);
        // load playlist data
        load_refeshData(getActivity());

    }

    /**
     * Rebuilds the shared list from PlaylistFolderPlayTableHelper and toggles the empty-state
     * panel. Until setupView has assigned relPLNoDataFound and playlistAdapter, and after
     * onDestroyView has dropped them, the call does nothing, so callers that run then leave the
     * list untouched.
     */
    public static void load_refeshData(Context context) {

        // All three checks must pass before anything is touched. When any fails, the list keeps
        // its old contents and the panel its old visibility.
        if (playlistList != null) {
            if (relPLNoDataFound != null) {
                if (playlistAdapter != null) {
                    // clear and addAll keep the same list object the adapter holds. Assigning a
                    // new list would leave the adapter showing the old one.
                    playlistList.clear();
                    playlistList.addAll(PlaylistFolderPlayTableHelper.getInstance(context).getPlayList());

                    playlistAdapter.notifyDataSetChanged();
                    // With zero playlists the empty-state panel is shown; with one or more it is
                    // removed from layout.
                    if (playlistList.size() == 0) {
                        relPLNoDataFound.setVisibility(View.VISIBLE);

                    } else {
                        relPLNoDataFound.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Inner, non-static class, so it can use the fragment's activity, resources and
     * colorDrawerItemSelected. It reads rows from the list passed in, which setupView passes as
     * the shared playlistList.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        private ArrayList<PlayListDetail> playList;

        public PlaylistAdapter(Context context, ArrayList<PlayListDetail> playList) {
            this.context = context;
            this.playList = playList;
        }

        /**
         * There is a single view type, so every row inflates inflate_mp3_songs into the same
         * holder class.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PlayListViewHeader playListViewHeader = new PlayListViewHeader(LayoutInflater.from(this.context).inflate(R.layout.inflate_mp3_songs, parent, false));
            return playListViewHeader;
        }

        /**
         * Fills the title and song count, restores full icon opacity, and colours the row
         * depending on whether this playlist is the one now playing.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PlayListViewHeader) {
                PlayListDetail detail = this.playList.get(position);
                ((PlayListViewHeader) holder).txtFolderTitle.setText(detail.getTitle().toString());
                ((PlayListViewHeader) holder).txtFolderPath.setText(detail.getNumberOfSongs() + " Songs");
                TypedValue typedValue = new TypedValue();
                FragmentPlaylistFolder.this.getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                int color = typedValue.data;
                // On SDK versions above 15 setImageAlpha is used, and on older ones setAlpha. Both
                // set full opacity, 255.
                if (Build.VERSION.SDK_INT > 15) {
                    ((PlayListViewHeader) holder).imgfolder.setImageAlpha(255);
                } else {
                    ((PlayListViewHeader) holder).imgfolder.setAlpha(255);
                }
                (((PlayListViewHeader) holder).imgplay).setColorFilter(color);
                if (Build.VERSION.SDK_INT > 15) {
                    ((PlayListViewHeader) holder).imgplay.setImageAlpha(255);
                } else {
                    ((PlayListViewHeader) holder).imgplay.setAlpha(255);
                }
                // When playingFolderDetail is null neither branch below runs, so a recycled holder
                // keeps the colours and play icon from its previous binding.
                if (MusicPreferance.playingFolderDetail != null) {
                    // A row is highlighted only when the active song list is "PlayList" and the
                    // active folder name equals this playlist's title.
                    if (MusicPreferance.activeSongsListName.equals("PlayList") && MusicPreferance.activeFolderName.equals(detail.getTitle())) {
                        ((PlayListViewHeader) holder).txtFolderTitle.setTextColor(colorDrawerItemSelected);
                        ((PlayListViewHeader) holder).txtFolderPath.setTextColor(colorDrawerItemSelected);
                        ((PlayListViewHeader) holder).imgplay.setVisibility(View.VISIBLE);
                        // The early return skips the grey reset below, which applies to every
                        // other row.
                        return;
                    }
                    ((PlayListViewHeader) holder).txtFolderTitle.setTextColor(FragmentPlaylistFolder.this.getResources().getColor(R.color.md_grey_600));
                    ((PlayListViewHeader) holder).txtFolderPath.setTextColor(FragmentPlaylistFolder.this.getResources().getColor(R.color.md_grey_600));
                    ((PlayListViewHeader) holder).imgplay.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The count follows the size of the list given to the constructor, so the rows change
         * whenever the shared list is refilled.
         */
        public int getItemCount() {
            return this.playList.size();
        }

        /**
         * Looks up the row's views once per inflated row so binding does not search for them
         * again.
         */
        public class PlayListViewHeader extends RecyclerView.ViewHolder {
            TextView txtFolderPath;
            TextView txtFolderTitle;
            LinearLayout LLmain;
            ImageView imgfolder;
            ImageView imgplay;

            public PlayListViewHeader(View itemView) {
                super(itemView);
                this.txtFolderTitle = itemView.findViewById(R.id.txtFolderTitle);
                this.txtFolderPath = itemView.findViewById(R.id.txtFolderPath);
                this.LLmain = itemView.findViewById(R.id.LLmain);
                this.imgfolder = itemView.findViewById(R.id.imgfolder);
                this.imgplay = itemView.findViewById(R.id.imgplay);
            }
        }
    }

    /**
     * Replaces the create dialog's positive-button handling. As a plain View listener it does not
     * close the dialog, which stays open unless onClick dismisses it.
     */
    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;
        private int position;

        public CustomListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Reads the field input, which holds the name field of the latest create dialog.
            String name = input.getText().toString();
            // An empty name marks the field and leaves the dialog open for another try.
            if (name.length() == 0) {
                input.setError("Playlist Name not valid!");
            } else {
                dialog.dismiss();
                PlayListDetail playListDetail = new PlayListDetail(name, 0, 0);
                // The playlist is inserted into the store. The reload at the end pulls it into the
                // shared list and refreshes the empty-state panel.
                MediaController.getInstance().insertPlayList(FragmentPlaylistFolder.this.getActivity(), playListDetail, null);
                playlistAdapter.notifyDataSetChanged();

                ToastMessage createdToast = new ToastMessage(FragmentPlaylistFolder.this.getActivity());
                createdToast.message("Playlist crated");

                load_refeshData(FragmentPlaylistFolder.this.getActivity());
            }


        }

    }

}
