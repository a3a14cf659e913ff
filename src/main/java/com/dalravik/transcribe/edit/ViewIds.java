/*
 * Each constant copies one id from the generated R class, so finding a view through ViewIds gives
 * the same view as finding it through R. The class holds no state, and its values need no order of
 * calls. Several names can stand for one id, so a screen can keep the name it already uses while
 * the layout keeps one id.
 */
package com.dalravik.transcribe.edit;

/**
 * The view ids that the screens look up, under the names they use. Every screen's top bar is
 * R.id.top_bar, whichever of the three names its screen uses.
 */
public final class ViewIds {
    /**
     * The three top-bar names cannot drift apart, because each one reads R.id.top_bar; renaming
     * that id in the layout means editing all three right-hand sides.
     */
    public static final int topbar = R.id.top_bar;
    public static final int topBar = R.id.top_bar;
    public static final int top_bar = R.id.top_bar;
    /**
     * The names on the left and the ids on the right match only by convention. If a layout id is
     * renamed, only the R reference on the right must change, and callers keep the left name.
     */
    public static final int webView = R.id.webView;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int rvDrawer = R.id.rvDrawer;
    public static final int adContainer = R.id.adContainer;
    public static final int pickAudioButton = R.id.pickAudioButton;
    public static final int recordButton = R.id.recordButton;
    public static final int localAudioButton = R.id.localAudioButton;
    public static final int pickButton = R.id.pickButton;
    public static final int pickAudioTypeTwoButton = R.id.pickAudioTypeTwoButton;
    public static final int pickAudioTypeThreeButton = R.id.pickAudioTypeThreeButton;
    public static final int pickAudioTypeFourButton = R.id.pickAudioTypeFourButton;
    public static final int iv_icon = R.id.iv_icon;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_submit = R.id.tv_submit;
    public static final int btn_compress = R.id.btn_compress;
    public static final int btn_to_text = R.id.btn_to_text;
    public static final int btn_cut = R.id.btn_cut;
    public static final int btn_pick = R.id.btn_pick;
    public static final int tv_audio_name = R.id.tv_audio_name;
    /**
     * tv_audio_name1 is a separate id from tv_audio_name, so the two fields refer to two different
     * views.
     */
    public static final int tv_audio_name1 = R.id.tv_audio_name1;
    public static final int recycler_audio = R.id.recycler_audio;
    public static final int layout_empty = R.id.layout_empty;
    public static final int tv_sound_record_duration = R.id.tv_sound_record_duration;
    public static final int tv_sound_record = R.id.tv_sound_record;
    public static final int wave_view = R.id.wave_view;
    /**
     * The qib_ constants keep the layout's own prefix as written.
     */
    public static final int qib_close = R.id.qib_close;
    public static final int qib_record = R.id.qib_record;
    public static final int qib_confirm = R.id.qib_confirm;
    public static final int tv_start_time = R.id.tv_start_time;
    public static final int tv_end_time = R.id.tv_end_time;
    public static final int seek_bar_audio = R.id.seek_bar_audio;
    public static final int btn_play = R.id.btn_play;
    public static final int btn_copy = R.id.btn_copy;
    public static final int btn_share = R.id.btn_share;
    public static final int btn_finish = R.id.btn_finish;
    public static final int ed_to_text = R.id.ed_to_text;
    public static final int tv_text_length = R.id.tv_text_length;
}
