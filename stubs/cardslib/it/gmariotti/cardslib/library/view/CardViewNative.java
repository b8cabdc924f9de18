// Stand-in for the card library (not served here): the view that shows a card, its header and
// one view per row; a tap on a row calls the row's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout
{
	private b_2 card;

	public CardViewNative(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		setOrientation(VERTICAL);
	}

	public b_2 getCard()
	{
		return card;
	}

	public void setCard(b_2 card)
	{
		this.card = card;
		removeAllViews();
		if (card instanceof a_2)
		{
			a_2 list = (a_2)card;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View header = inflater.inflate(list.header.layout, this, false);
			list.header.a(header);
			addView(header);
			for (final a_2.c_2 row : list.rows)
			{
				View view = list.a(row, inflater.inflate(list.d(), this, false));
				if (row instanceof a_2.a_3 && ((a_2.a_3)row).listener != null)
				{
					final a_2.d_2 listener = ((a_2.a_3)row).listener;
					view.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							listener.a(row);
						}
					});
				}
				addView(view);
			}
		}
	}

	/** Replaces the shown card. */
	public void a(b_2 card)
	{
		setCard(card);
	}
}
