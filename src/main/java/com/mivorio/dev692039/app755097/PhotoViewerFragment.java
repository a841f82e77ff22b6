/*
 * Builds each page from its arguments alone. newInstance packs the asset path, the texts, the
 * caption flag and the viewer settings into a Bundle, and onCreateView loads the asset with Glide
 * and applies the stored caption state without animation. setCaptionVisible writes the new state
 * into the arguments before touching any view, so it may be called while the page has no view.
 * captionPanel is set only between onCreateView and onDestroyView.
 */
package com.mivorio.dev692039.app755097;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final String ARG_PREFS = "prefs";

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String asset, String title, String caption,
            boolean captionsVisible, ViewerPrefs prefs) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        // prefs travels as a Serializable and is read back only for animated caption changes.
        args.putSerializable(ARG_PREFS, prefs);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET))).into(photo);
        // The activity's context menu is reached through the photo
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /**
     * Shows or hides the caption, at once when immediate, else with a short fade. The state is
     * kept in the arguments, so a page made again shows it too.
     */
    public void setCaptionVisible(final boolean visible, boolean immediate) {
        // This assumes the arguments exist, which holds for pages made by newInstance.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Cancelling first stops an earlier fade from finishing and overriding this request.
        ViewCompat.animate(panel).cancel();
        if (immediate) {
            panel.setAlpha(visible ? 1f : 0f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            // The panel must be visible for a fade-in to show, and it stays visible during a
            // fade-out; GONE is applied only when the fade ends.
            panel.setVisibility(View.VISIBLE);
            ViewerPrefs prefs = (ViewerPrefs) getArguments().getSerializable(ARG_PREFS);
            ViewCompat.animate(panel).alpha(visible ? 1f : 0f).setDuration(prefs.captionFadeMillis).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
