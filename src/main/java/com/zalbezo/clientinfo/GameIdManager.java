/*
 * Maps the language saved in shared preferences to a game id string. initGameIds fills a table of
 * region keys to ids and must run before getGameId, or every lookup returns null. setLanguage
 * writes the "lang" preference that getGameId reads back, with en-US assumed when nothing is
 * saved. getInstance hands out one lazily created shared object, but the public constructor still
 * lets callers make separate instances with their own empty tables.
 */
package com.zalbezo.clientinfo;

import android.content.Context;

import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.LinkedHashMap;

public class GameIdManager {
    private static GameIdManager instance = null;

    /**
     * Keys are the GAME_ID_* names that getGameId looks up; filling the table again only
     * overwrites the same entries.
     */
    LinkedHashMap<String, String> gameIds = new LinkedHashMap<>();

    public GameIdManager() {
    }

    /**
     * 静态工厂方法
     */
    public static GameIdManager getInstance() {
        // The second null check inside the lock keeps two threads that pass the first check
        // together from each creating an instance.
        if (instance == null) {
            synchronized (GameIdManager.class) {
                if (instance == null) {
                    instance = new GameIdManager();
                }
            }
        }
        return instance;
    }

    public void initGameIds(Context context) {
        gameIds.put("GAME_ID_TW", "11010100");
        gameIds.put("GAME_ID_ES", "11010300");
        gameIds.put("GAME_ID_EN", "11010400");
        gameIds.put("GAME_ID_AR", "11010500");
        gameIds.put("GAME_ID_RU", "11010600");
        gameIds.put("GAME_ID_TH", "11010700");
        gameIds.put("GAME_ID_BR", "11010800");
        gameIds.put("GAME_ID_ID", "11010900");
        gameIds.put("GAME_ID_JP", "11011000");
        gameIds.put("GAME_ID_KR", "11011100");
    }

    /**
     * 设置语言环境
     */
    public void setLanguage(Context context, String lang) {
        SharedPreferencesUtils.setParam(context, "lang", lang);
    }

    /**
     * 根据语言获取 game_id,默认返回英文
     */
    public String getGameId(Context context) {
        String gameId;
        // Assumes the stored "lang" value is a String; the cast fails otherwise.
        String lang = (String) SharedPreferencesUtils.getParam(context, "lang", "en-US");
        switch (lang) {
            case "zh-TW":
                gameId = gameIds.get("GAME_ID_TW");
                break;
            case "es-MX":
                gameId = gameIds.get("GAME_ID_ES");
                break;
            case "ar-SA":
                gameId = gameIds.get("GAME_ID_AR");
                break;
            case "ru-RU":
                gameId = gameIds.get("GAME_ID_RU");
                break;
            case "th-TH":
                gameId = gameIds.get("GAME_ID_TH");
                break;
            case "pt-BR":
                gameId = gameIds.get("GAME_ID_BR");
                break;
            case "id-ID":
                gameId = gameIds.get("GAME_ID_ID");
                break;
            case "ja-JP":
                gameId = gameIds.get("GAME_ID_JP");
                break;
            case "ko-KR":
                gameId = gameIds.get("GAME_ID_KR");
                break;
            case "en-US":
            // Any tag not listed, such as "es-ES" or "zh-CN", falls back to the GAME_ID_EN entry,
            // as does "en-US".
            default:
                gameId = gameIds.get("GAME_ID_EN");
                break;
        }
        return gameId;
    }

}
