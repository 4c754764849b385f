/*
 * Builds MP4 files with the mp4parser library. mergeAudioVideo pairs an AAC (ADTS) audio file with
 * the video track of an existing MP4. concatMovies joins several MP4s end to end by appending all
 * sound tracks into one track and all video tracks into another. Both write to the given output
 * path and return true only if every step completes; any exception is logged and gives false.
 */
package com.js.teacher.platform.base.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.js.teacher.platform.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mp4Merger {

    /**
     * 合并音频和视频
     */
    public static boolean mergeAudioVideo(String audioPath, String videoPath, String outputPath) {
        boolean isSuccess = false;
        try {
            // 加载音频
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(audioPath));

            //加载视频
            Movie video = MovieCreator.build(videoPath);

            // 拿到视频的那个track
            Track videoTrack = null;
            // Keeps the last track whose handler is "vide"; the source file's own audio is not
            // carried over.
            for (Track track : video.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    videoTrack = track;
                }
            }

            //将音频和视频轨道整合到一起生成
            Movie movie = new Movie();
            movie.addTrack(aacTrack);
            movie.addTrack(videoTrack);
            // DefaultMp4Builder lays out the boxes, and writeContainer writes them through the
            // file's channel.
            Container out = new DefaultMp4Builder().build(movie);
            FileOutputStream fos = new FileOutputStream(new File(outputPath));
            out.writeContainer(fos.getChannel());
            fos.close();
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.logTagged("BBB", "BBB e:" + ex.toString());
        }

        return isSuccess;
    }

    /**
     * The order of mp4Files sets the playback order; for example, [a.mp4, b.mp4], each with sound
     * and video, gives one sound track a+b and one video track a+b.
     */
    public static boolean concatMovies(List<String> mp4Files, String outPath) {
        boolean isSuccess = false;

        try {
            List<Movie> movieList = new ArrayList<>();
            for (String file : mp4Files) {
                movieList.add(MovieCreator.build(file));
            }

            List<Track> audioTrackList = new LinkedList<>();
            List<Track> videoTrackList = new LinkedList<>();
            for (Movie movie : movieList) {
                for (Track track : movie.getTracks()) {
                    // Only "soun" and "vide" tracks are collected; tracks of any other type are
                    // dropped.
                    if ("soun".equals(track.getHandler())) {
                        audioTrackList.add(track);
                    }
                    if ("vide".equals(track.getHandler())) {
                        videoTrackList.add(track);
                    }
                }
            }

            Movie result = new Movie();
            // Empty lists are skipped, so inputs with no sound produce video-only output.
            if (!audioTrackList.isEmpty()) {
                result.addTrack(new AppendTrack(audioTrackList.toArray(new Track[audioTrackList.size()])));
            }
            if (!videoTrackList.isEmpty()) {
                result.addTrack(new AppendTrack(videoTrackList.toArray(new Track[videoTrackList.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);

            // Opening in "rw" mode creates the file if it does not exist.
            FileChannel fc = new RandomAccessFile(String.format(outPath), "rw").getChannel();
            out.writeContainer(fc);
            fc.close();
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();

            LogUtil.logTagged("BBB", "BBB " + ex.toString());
        }

        return isSuccess;
    }
}
