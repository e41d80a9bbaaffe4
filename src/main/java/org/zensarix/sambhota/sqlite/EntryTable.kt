/*
 * Holds the table and column names that GarchenLiteDB uses in its create, insert, query and delete
 * statements. Each value is the literal SQL identifier, so changing one renames a column in the
 * stored schema.
 */
package org.zensarix.sambhota.sqlite

import android.provider.BaseColumns

object EntryTable: BaseColumns {
    const val TABLE_NAME = "entry"
    const val COLUMN_NAME_ADD_TIME = "time"
    const val COLUMN_NAME_TEXT = "text"
    const val COLUMN_NAME_FOLDER = "folder"
    const val COLUMN_NAME_SOURCE = "source"
    const val COLUMN_NAME_PAGE = "page"
    const val COLUMN_NAME_PICTURE = "picture"
    const val COLUMN_NAME_TEXT_BO = "bo"
    const val COLUMN_NAME_TEXT_EN = "en"
    const val COLUMN_NAME_TEXT_CN = "zhCN"
    const val COLUMN_NAME_TEXT_TW = "zhTW"
    const val COLUMN_NAME_TEXT_SA = "sa"
    const val COLUMN_NAME_TEXT_PI = "pi"
    const val COLUMN_NAME_TEXT_FR = "fr"
    const val COLUMN_NAME_TEXT_JP = "jp"
    const val COLUMN_NAME_TEXT_DE = "de"
    const val COLUMN_NAME_TEXT_SA_EN = "saEn"
    const val COLUMN_NAME_TEXT_SA_BO = "saBo"
    /**
     * The list and note columns hold Gson JSON arrays and default to [] in the table definition.
     */
    const val COLUMN_NAME_LIST = "list"
    const val COLUMN_NAME_NOTE = "note"
}
