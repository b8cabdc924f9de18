// Stand-in for the card library (not served here): a card with a header and a list of rows.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2
{
	public i header;
	public List<c_2> rows;

	public a_2(Context context)
	{
		super(context);
	}

	/** Builds the card: the header, the setup, then the rows. */
	public void w()
	{
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	/** Fills a row's view, inflated from layout d(). */
	public abstract View a(c_2 row, View view);

	public abstract int d();

	/** The one flag b() sets; nothing in this stand-in depends on it. */
	protected void a(boolean flag)
	{}

	/** A row. */
	public interface c_2
	{}

	/** What a tap on a row does. */
	public interface d_2
	{
		void a(c_2 row);
	}

	/** A row of a card, with its tap listener. */
	public static class a_3 implements c_2
	{
		public d_2 listener;

		public a_3(b_2 card)
		{}

		public void a(d_2 listener)
		{
			this.listener = listener;
		}
	}
}
