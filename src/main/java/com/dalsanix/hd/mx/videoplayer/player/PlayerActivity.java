package com.dalsanix.hd.mx.videoplayer.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.VideoFileOps;
import app.model.VideoItem;

import com.dalsanix.hd.mx.videoplayer.R;

import java.util.ArrayList;

/**
 * Plays the videos of the "video_info" bundle's "video_list", from "video_index" on. Leaving stores
 * the position reached and returns the list as "video_update_list".
 */
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    public VideoView videoView;
    public ArrayList<VideoItem> videos;
    public int index;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this);
        Bundle info = getIntent().getBundleExtra("video_info");
        videos = (ArrayList<VideoItem>) info.getSerializable("video_list");
        play(info.getInt("video_index", 0));
    }

    /** With resume mode 2 the video starts where it was left. */
    public void play(int position) {
        index = position;
        VideoItem video = videos.get(position);
        videoView.setVideoPath(video.path);
        if (getSharedPreferences("video_pref", Context.MODE_PRIVATE).getInt("video_resume_mode", -1) == 2) {
            videoView.seekTo((int) video.listEntry);
        }
        videoView.start();
    }

    /** With auto play on, the next video follows; after the last, or with it off, the player closes. */
    @Override
    public void onCompletion(MediaPlayer player) {
        boolean autoPlay = getSharedPreferences("video_pref", Context.MODE_PRIVATE).getBoolean("is_auto_start", true);
        if (autoPlay && index + 1 < videos.size()) {
            play(index + 1);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        VideoItem video = videos.get(index);
        video.listEntry = videoView.getCurrentPosition();
        VideoFileOps.updateVideoRecord(this, video);
        setResult(RESULT_OK, new Intent().putExtra("video_update_list", videos));
        super.finish();
    }
}
