/*
 * Lists the kinds of editing tool the photo editor can pick.
 */
package bprint.dfm_photoeditor.tools;

public enum ToolType {
    CROP,
    BRUSH,
    TEXT,
    ERASER,
    ERASER1,
    ADJUST,
    FILTER,
    EMOJI,
    STICKER,

}
