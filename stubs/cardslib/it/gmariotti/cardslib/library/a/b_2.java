// Stand-in for the card library (not served here): a card. Written from the account fragment's calls.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2
{
	protected final Context v;

	public b_2(Context context)
	{
		v = context;
	}
}
