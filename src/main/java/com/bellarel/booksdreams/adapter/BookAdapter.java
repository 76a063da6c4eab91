/*
 * Shows the home screen's list of Book items in a RecyclerView, binding each row to ISBN-13,
 * ISBN-10, title, quantity, total price and a cover image loaded with Glide. The caller supplies
 * the list through setItems. deleteItem removes an entry, hands the same list back to HomeActivity
 * and asks it to recompute totals, so the Activity given to the constructor must be a
 * HomeActivity. Each row's quantity area opens a QuantityDialog for its book, which also requires
 * that Activity to be an AppCompatActivity.
 */
package com.bellarel.booksdreams.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bellarel.booksdreams.R;
import com.bellarel.booksdreams.activities.HomeActivity;
import com.bellarel.booksdreams.models.Book;
import com.bellarel.booksdreams.ui.QuantityDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A class that acts as an adapter for the Home Activity book Items
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    private Activity activity;
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private ArrayList<Book> items = new ArrayList<>();
    private String quantity = "1";

    public BookAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void setItems(ArrayList<Book> items) {
        // Stores the caller's list reference rather than a copy and sends no change notification,
        // so the caller must trigger a refresh for the new list to appear.
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Removal comes first so that HomeActivity's totals are computed from the shortened list. For
     * example, with 3 items, deleting position 1 leaves 2 before the totals update. An
     * out-of-range position throws IndexOutOfBoundsException from ArrayList.remove before anything
     * else runs.
     */
    public void deleteItem(int position) {
        items.remove(position);
        ((HomeActivity) activity).items = items;
        ((HomeActivity) activity).updateTotalPrice();
        ((HomeActivity) activity).updateTotalItems();

        // This is called after the removal because getItemCount reads the list size, and the
        // RecyclerView expects the count to have dropped by one.
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_book_row, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
        // Set on every bind because holders are recycled between rows.
        holder.setActivity(this.activity);
        holder.setBook(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A class that represents a book Item from the Home Activity
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private TextView title, isbn13, isbn10, quantity, bookTotalPrice;
        private ImageView image;
        private LinearLayout quantityLayer;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.title);
            this.image = itemView.findViewById(R.id.book_image);
            this.isbn13 = itemView.findViewById(R.id.isbn13);
            this.isbn10 = itemView.findViewById(R.id.isbn10);
            this.bookTotalPrice = itemView.findViewById(R.id.bookTotalPrice);
            this.quantityLayer = itemView.findViewById(R.id.txtquantity);
            this.quantity = itemView.findViewById(R.id.quantity);
        }

        void setActivity(Activity activity) {
            this.activity = activity;
        }

        void setBook(Book book) {
            isbn13.setText(book.getIsbn("13"));
            isbn10.setText(book.getIsbn("10"));
            title.setText(book.getTitle());
            quantity.setText(String.valueOf(book.getQuantity()));
            bookTotalPrice.setText(book.formattedTotalPrice());
            // A book without an image shows the launcher icon instead, so a recycled row never
            // keeps the previous cover.
            if (book.getImage() != null)
                Glide.with(context).load(book.getImage()).centerCrop().into(image);
            else
                Glide.with(context).load(R.drawable.launcher_icon).centerCrop().into(image);

            // The listener is replaced on each bind, so the dialog always opens for the book
            // currently bound to this row.
            quantityLayer.setOnClickListener(v -> new QuantityDialog(book).show(((AppCompatActivity) activity).getSupportFragmentManager(), "Dialog"));
        }
    }
}
