/*
 * Keeps the local SQLite product catalogue in two tables: products, and discounts whose rows point
 * at product uids. On any schema version change, up or down, the helper drops both tables and
 * recreates them empty. Reading goes through the static queryProducts, which runs against the
 * shared AppState.productDatabase connection and maps each row to a Product. Every statement shown
 * is routed through the SQLiteInstrumentation wrapper when the database object is non-null.
 */
package mnc.android.zvvticket.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import mnc.android.zvvticket.model.Product;

@Instrumented
public class ProductDatabaseHelper extends SQLiteOpenHelper
{

	public ProductDatabaseHelper( final Context context )
	{
		// Version 6 of the file; raising or lowering this number makes the framework call
		// onUpgrade or onDowngrade, and both of those discard all stored rows.
		super( context, "zvvticket-products.db", null, 6 );
	}

	/**
	 * Static because it reads AppState.productDatabase, not this helper's own connection. A null
	 * priceLevel matches rows of every price level, and those products carry a null price level
	 * instead of the row's value. No matching rows gives an empty list.
	 */
	public static List<Product> queryProducts( final int network, final String type, final Integer priceLevel )
	{
		Cursor cursor = null;
		try
		{
			// The two query shapes differ only in whether priceLevel is bound as a third selection
			// argument; both read the same seven columns.
			if (priceLevel == null)
			{
				SQLiteDatabase sqLiteDatabase
						= AppState.productDatabase;
				String[] columns = new String[] {"uid", "priceType", "klass", "duration", "cost", "articleId", "multicardCost"};
				String selection = "network = ? AND type = ?";
				String[] selectionArgs = new String[] {String.valueOf(network), type};
				// The instanceof test holds for any non-null database, so the query then runs via
				// SQLiteInstrumentation.query with the same arguments SQLiteDatabase.query would
				// take.
				cursor = !(sqLiteDatabase
						instanceof SQLiteDatabase) ? sqLiteDatabase
						.query("products", columns, selection, selectionArgs, null, null, null) : SQLiteInstrumentation.query(sqLiteDatabase, "products", columns, selection, selectionArgs, null, null, null);
			}
			else
			{
				SQLiteDatabase sqLiteDatabase
						= AppState.productDatabase;
				String[] columns = new String[] {"uid", "priceType", "klass", "duration", "cost", "articleId", "multicardCost"};
				String selection = "network = ? AND type = ? AND priceLevel = ?";
				String[] selectionArgs = new String[] {String.valueOf(network), type, String.valueOf(priceLevel)};
				cursor = !(sqLiteDatabase
						instanceof SQLiteDatabase) ? sqLiteDatabase
						.query("products", columns, selection, selectionArgs, null, null, null) : SQLiteInstrumentation.query(sqLiteDatabase, "products", columns, selection, selectionArgs, null, null, null);
			}

			final List<Product> ret = new ArrayList<Product>();
			// network and type come from the arguments rather than the row, and the description is
			// always the empty string. A NULL multicardCost column becomes a null Integer, e.g. a
			// row with cost 440 and NULL multicardCost yields price 440 and no multicard price.
			while (cursor.moveToNext())
				ret.add(new Product(cursor.getInt(cursor.getColumnIndexOrThrow("uid")),
						network,
						type, cursor.getString(cursor.getColumnIndexOrThrow("duration")),
						cursor.getString(cursor.getColumnIndexOrThrow("priceType")),
						cursor.getInt(cursor.getColumnIndexOrThrow("klass")),
						priceLevel, cursor.getInt(cursor.getColumnIndexOrThrow("cost")),
						"",
						cursor.getInt(cursor.getColumnIndexOrThrow("articleId")),
						cursor.isNull(cursor.getColumnIndexOrThrow("multicardCost")) ? null : cursor
								.getInt(cursor.getColumnIndexOrThrow("multicardCost"))));

			return ret;
		}
		finally
		{
			// Closing in finally releases the cursor even when a column lookup throws, e.g.
			// getColumnIndexOrThrow on a missing column.
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void onCreate( final SQLiteDatabase db )
	{
		// priceLevel and multicardCost are the only nullable product columns, which matches the
		// null handling in queryProducts.
		if (!(db
				instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE products ( uid INT NOT NULL, network INT NOT NULL, type TEXT NOT NULL, duration TEXT NOT NULL, priceLevel INT, priceType TEXT NOT NULL, klass INT NOT NULL, cost INT NOT NULL, articleId INT NOT NULL, multicardCost INT )");
		} else {
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE products ( uid INT NOT NULL, network INT NOT NULL, type TEXT NOT NULL, duration TEXT NOT NULL, priceLevel INT, priceType TEXT NOT NULL, klass INT NOT NULL, cost INT NOT NULL, articleId INT NOT NULL, multicardCost INT )");
		}
		if (!(db
				instanceof SQLiteDatabase)) {
			db.execSQL("CREATE TABLE discounts ( productUid INT NOT NULL REFERENCES products ( uid ), uid INT NOT NULL, validSince INT NOT NULL, validUntil INT NOT NULL, discountPerThousand INT NOT NULL, popupLabel TEXT NOT NULL, forceDisplayPopup BOOLEAN NOT NULL, multicard BOOLEAN NOT NULL )");
		} else {
			SQLiteInstrumentation.execSQL(db, "CREATE TABLE discounts ( productUid INT NOT NULL REFERENCES products ( uid ), uid INT NOT NULL, validSince INT NOT NULL, validUntil INT NOT NULL, discountPerThousand INT NOT NULL, popupLabel TEXT NOT NULL, forceDisplayPopup BOOLEAN NOT NULL, multicard BOOLEAN NOT NULL )");
		}
	}

	/**
	 * Downgrades are treated like upgrades, so opening the file with an older version also wipes
	 * and recreates both tables.
	 */
	@Override
	public void onDowngrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
	{
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
	{
		// Both tables are dropped before onCreate recreates them; IF EXISTS lets this run on a
		// database where either table is absent.
		if (!(db
				instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS products");
		} else {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS products");
		}
		if (!(db
				instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS discounts");
		} else {
			SQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS discounts");
		}
		onCreate(db);
	}
}
