/*
 * Checks that YGBaseAdapterDataWithEmpty never shows an empty list. With no data it holds one
 * placeholder row flagged isEmpty, of view type 1, and showError swaps in a single row of type 2.
 * Real items are bound through onBindContent. updateData returns true when the list ends as just
 * the placeholder. With 2 as its second argument new items are added to those held, while 1 with
 * an empty list clears them back to the placeholder.
 */
package com.mitevan.yg_basic_lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YGBaseAdapterDataWithEmptyTest {

    /**
     * BaseBean carries the isEmpty flag that the placeholder row sets.
     */
    public static class Item extends YGBaseAdapterDataWithEmpty.BaseBean {
        String title;

        public Item() {
        }

        Item(String title) {
            this.title = title;
        }
    }

    /**
     * Layouts in order: content (simple_list_item_1, whose text1 onBindContent fills), empty
     * (simple_list_item_2) and error (activity_list_item).
     */
    static class ItemAdapter extends YGBaseAdapterDataWithEmpty<Item> {
        ItemAdapter() {
            super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                    android.R.layout.simple_list_item_2, android.R.layout.activity_list_item, new ArrayList<Item>());
        }

        @Override
        protected void onBindContent(ViewHolder holder, Item item, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(item.title);
        }
    }

    /**
     * Builds a holder for the row's own view type inside a detached FrameLayout, binds it and
     * returns its root view.
     */
    private View bind(YGBaseAdapterDataWithEmpty<Item> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.getConvertView();
    }

    @Test
    public void contentEmptyAndErrorRows() {
        ItemAdapter adapter = new ItemAdapter();
        // An adapter with no data already counts one row, the placeholder.
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getDatas().get(0).isEmpty);
        assertEquals(1, adapter.getItemViewType(0));

        // Two real items take the placeholder's place, and false means the list is not empty.
        assertFalse(adapter.updateData(Arrays.asList(new Item("a"), new Item("b")), 2));
        assertEquals(2, adapter.getItemCount());
        assertEquals("b", ((TextView) bind(adapter, 1).findViewById(android.R.id.text1)).getText());

        // A one-element array lets the anonymous listener record the view it is given.
        final View[] retried = new View[1];
        adapter.setOnRetryListener(new YGBaseAdapterDataWithEmpty.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                retried[0] = view;
            }
        });
        adapter.showError();
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));
        // Once the error row is bound, the listener has received that row's view.
        assertSame(bind(adapter, 0), retried[0]);

        // The four-argument constructor gives no error layout.
        YGBaseAdapterDataWithEmpty<Item> noErrorLayout = new YGBaseAdapterDataWithEmpty<Item>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2, new ArrayList<Item>()) {
            @Override
            protected void onBindContent(ViewHolder holder, Item item, int position) {
            }
        };
        noErrorLayout.showError();
        // With no error layout, the error row falls back to the empty layout, which has text2.
        assertTrue(bind(noErrorLayout, 0).findViewById(android.R.id.text2) != null); // shown with the empty layout
    }

    @Test
    public void replaceAndAppendKeepThePlaceholderRule() {
        ItemAdapter adapter = new ItemAdapter();
        // An empty list added to the placeholder leaves just the placeholder and returns true.
        assertTrue(adapter.updateData(Collections.<Item>emptyList(), 2));
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getDatas().get(0).isEmpty);

        adapter.updateData(Arrays.asList(new Item("a")), 2);
        adapter.updateData(Arrays.asList(new Item("b")), 2);
        // Two updates of one item each give two rows, so mode 2 adds to what is held.
        assertEquals(2, adapter.getItemCount());

        // Mode 1 with an empty list drops both items and returns to the placeholder.
        assertTrue(adapter.updateData(Collections.<Item>emptyList(), 1));
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getDatas().get(0).isEmpty);
    }
}
