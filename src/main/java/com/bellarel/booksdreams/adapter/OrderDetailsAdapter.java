/*
 * Displays a fixed list of an order's books as read-only rows showing the ISBN-10, title, quantity
 * and a dollar-prefixed total price. The list is supplied once in the constructor, and no method
 * here changes it. onCreateViewHolder builds a ReceiptsDetailsViewHolder for every view type, and
 * onBindViewHolder casts back to that type to fill the row.
 */
package com.bellarel.booksdreams.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.models.Book;

import java.util.ArrayList;

/**
 * A class that acts as an adapter for the Order Details Activity's books
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Book> items;
    private Context context;

    public OrderDetailsAdapter(ArrayList<Book> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_receipt_detail_row, parent, false);
        return new ReceiptsDetailsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast always succeeds because onCreateViewHolder creates no other holder type.
        ReceiptsDetailsViewHolder myViewHolder = (ReceiptsDetailsViewHolder) holder;
        myViewHolder.setValue(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The RecyclerView calls getItemCount often, so this log line repeats on every layout
        // pass.
        Log.d("books with prices count", "books with prices count " + items.size());
        return items.size();
    }

    /**
     * A class that represents a book Item from the Order Details Activity
     */
    public class ReceiptsDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView isbnNum;
        private TextView title;
        private TextView quantity;
        private TextView bookTotalPrice;

        public ReceiptsDetailsViewHolder(@NonNull View itemView) {
            super(itemView);

            this.isbnNum = itemView.findViewById(R.id.receipt_detail_num);
            this.title = itemView.findViewById(R.id.receipt_detail_title_book);
            this.quantity = itemView.findViewById(R.id.receipt_detail_quntity);
            this.bookTotalPrice = itemView.findViewById(R.id.receipt_detail_total_price);
        }

        void setValue(Book item) {

            // Only the 10-digit ISBN is shown on this screen.
            isbnNum.setText(item.getIsbn("10"));
            title.setText(item.getTitle());
            quantity.setText(String.valueOf(item.getQuantity()));
            // The "$" is added here, whereas BookAdapter shows formattedTotalPrice without a
            // prefix.
            bookTotalPrice.setText("$" + item.formattedTotalPrice());
        }
    }

}
