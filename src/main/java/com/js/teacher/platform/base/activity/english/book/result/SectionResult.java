/*
 * Parses one speech-evaluation JSON reply into sentence scores and a list of per-word WordResult
 * objects. Only the first element of the "lines" array is read, both for the sentence fields and
 * for its "words" array. Parsing errors are printed and swallowed, so a bad reply leaves an object
 * with zero scores and null text rather than throwing.
 */
package com.js.teacher.platform.base.activity.english.book.result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionResult {
    // 章节id
    private int sectionId;
    // 起点
    private double begin;
    // 终点
    private double end;
    // 流畅度
    private double fluency;
    // 完整度
    private double integrity;
    // 发音
    private double pronunciation;
    // 原文
    private String sample;
    // 评测分数
    private double score;
    // 用户录音文本
    private String userText;

    private List<WordResult> wordResults;

    public SectionResult() {
    }

    /**
     * Invalid JSON text stops here and leaves every field at its default, including a null
     * wordResults.
     */
    public SectionResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject data) {
        try {

            // 获取句子的评分
            JSONObject lines = data.getJSONArray("lines").getJSONObject(0);
            // Fields are filled in this order. If a later key is missing, earlier fields keep
            // their parsed values, the rest stay at defaults, and parseWords is never reached.
            begin = lines.getDouble("begin");
            end = lines.getDouble("end");
            fluency = lines.getDouble("fluency");
            integrity = lines.getDouble("integrity");
            pronunciation = lines.getDouble("pronunciation");
            sample = lines.getString("sample");
            score = lines.getDouble("score");
            userText = lines.getString("usertext");

            // 获取单词的评分
            wordResults = parseWords(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads lines[0].words from the same root object. A failure part-way returns the words
     * collected so far: with a bad third word the list holds two entries, and it is never null.
     */
    private List<WordResult> parseWords(JSONObject data) {
        List<WordResult> wordResults = new ArrayList<WordResult>();
        try {
            JSONArray words = data.getJSONArray("lines").getJSONObject(0).getJSONArray("words");
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                double begin = word.getDouble("begin");
                double end = word.getDouble("end");
                double score = word.getDouble("score");
                String text = word.getString("text");
                int type = word.getInt("type");
                double volume = word.getDouble("volume");
                WordResult wordResult = new WordResult(begin, end, score, text, type, volume);
                wordResults.add(wordResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wordResults;
    }

    /**
     * Returns 0 when the sentence score could not be parsed.
     */
    public double getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "YzsSectionResult{" +
                "id=" + sectionId +
                ", begin=" + begin +
                ", end=" + end +
                ", fluency=" + fluency +
                ", integrity=" + integrity +
                ", pronunciation=" + pronunciation +
                ", sample='" + sample + '\'' +
                ", score=" + score +
                ", usertext='" + userText + '\'' +
                ", wordResults=" + wordResults +
                '}';
    }
}
