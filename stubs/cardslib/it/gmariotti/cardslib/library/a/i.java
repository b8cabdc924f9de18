// Stand-in for the card library (not served here): a card's header, inflated from its layout.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i
{
	public final int layout;
	/** The title. */
	public String A;

	public i(Context context, int layout)
	{
		this.layout = layout;
	}

	/** Fills the header's inflated layout. */
	public void a(View view)
	{}
}
