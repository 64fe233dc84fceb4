/*
 * Display levels for InfoView, with helpers that add sub info or a button to a level and merge the
 * two into ALL.
 */
package jp.selvevel.iemo.widget;

public enum InfoLevel {
    /** 一番省略した情報だけを表示するレベル*/
    MINIMUM,

    /** 補足情報も表示するレベル */
    SUB_INFO,

    /** ボタンも表示するレベル*/
    BUTTON,

    /** 全ての情報を表示するレベル*/
    ALL;

    public static InfoLevel withSubInfo(InfoLevel base) {
        InfoLevel newLevel = SUB_INFO;

        // withSubInfo(BUTTON) is ALL; MINIMUM or SUB_INFO gives SUB_INFO.
        switch (base) {
            case BUTTON:
            case ALL:
                newLevel = ALL;
                break;
        }

        return newLevel;
    }

    public static InfoLevel withButton(InfoLevel base) {
        InfoLevel newLevel = BUTTON;

        // withButton(SUB_INFO) is ALL; MINIMUM or BUTTON gives BUTTON.
        switch (base) {
            case SUB_INFO:
            case ALL:
                newLevel = ALL;
                break;
        }

        return newLevel;
    }
}
