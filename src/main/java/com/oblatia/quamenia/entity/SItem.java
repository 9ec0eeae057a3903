package com.oblatia.quamenia.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A search keyword row of the takeout module's own database, shaped like the mall's.
 */
@DatabaseTable(tableName = "search")
public class SItem extends com.oblatia.xylg.entity.SItem {
}
