/*
 * Keeps the purchases in one SQLite table and reads, adds, changes and deletes them one row at a
 * time. onCreate builds the table once, for a new database file. Every other method opens the
 * database through readableDatabase or writableDatabase as it runs. Update and delete match rows
 * by id, so the Purchase they get must carry the id that allPurchases read back.
 */
package com.selvonor.splitbill.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.selvonor.splitbill.model.Purchase

/**
 * The purchases, one table: the id is given by the insert, and a name may be stored once only,
 * ignoring case, as MainActivity finds a purchase by its name ignoring case.
 */
class DBOpenHelper(context: Context, factory: SQLiteDatabase.CursorFactory?) :
        SQLiteOpenHelper(context, DATABASE_NAME, factory, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT never reuses an id after a delete, so ordering by id stays the order of
        // insertion. NOCASE on the UNIQUE name makes "ann" clash with a stored "Ann".
        db.execSQL("CREATE TABLE $TABLE_PURCHASE ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COLUMN_NAME TEXT NOT NULL UNIQUE COLLATE NOCASE, $COLUMN_PRICE REAL NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Every stored purchase, oldest first. */
    val allPurchases: ArrayList<Purchase>?
        get() {
            val purchases = ArrayList<Purchase>()
            readableDatabase.query(TABLE_PURCHASE, arrayOf(COLUMN_ID, COLUMN_NAME, COLUMN_PRICE),
                    null, null, null, null, COLUMN_ID).use { cursor ->
                while (cursor.moveToNext()) {
                    // The indexes 0, 1 and 2 follow the order of the columns asked for above, and
                    // use closes the cursor even if a read throws.
                    purchases.add(Purchase(cursor.getInt(0), cursor.getString(1), cursor.getDouble(2)))
                }
            }
            return purchases
        }

    /** The new row id, or -1 when the insert fails, as on a name that is already stored. */
    fun addPurchase(purchase: Purchase): Long {
        return writableDatabase.insert(TABLE_PURCHASE, null, values(purchase))
    }

    /** The number of rows changed; a name that another row has throws SQLiteConstraintException. */
    fun updatePurchase(purchase: Purchase): Int {
        return writableDatabase.update(TABLE_PURCHASE, values(purchase), "$COLUMN_ID = ?",
                arrayOf(purchase.id.toString()))
    }

    /**
     * Returns the number of rows removed: 1 when the id is stored and 0 when it is not.
     */
    fun deletePurchase(purchase: Purchase): Int {
        return writableDatabase.delete(TABLE_PURCHASE, "$COLUMN_ID = ?", arrayOf(purchase.id.toString()))
    }

    /**
     * The id is left out, so an insert lets SQLite choose it and an update never changes it.
     */
    private fun values(purchase: Purchase): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_NAME, purchase.name)
        values.put(COLUMN_PRICE, purchase.price)
        return values
    }

    companion object {
        private const val DATABASE_NAME = "splitbill.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_PURCHASE = "purchase"
        private const val COLUMN_ID = "id"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_PRICE = "price"
    }
}
