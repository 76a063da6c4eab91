/*
 * Checks the conversions between 10- and 13-digit ISBNs and that a Book built from either form
 * gives both.
 */
package com.bellarel.booksdreams.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bellarel.booksdreams.models.Book;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class IsbnTest {

    @Test
    public void conversionsComputeTheCheckDigitOfTheOtherForm() {
        // ISBN-10 check digit, worked: 0·10+3·9+0·8+6·7+4·6+0·5+6·4+1·3+5·2 = 130, 130 mod 11 = 9,
        // 11−9 = 2.
        assertEquals("0306406152", Isbn.to10("9780306406157"));
        // A check value of 10 is written as X.
        assertEquals("080442957X", Isbn.to10("9780804429573"));
        assertEquals("0262033844", Isbn.to10("9780262033848"));
        assertEquals("9780306406157", Isbn.to13("0306406152"));
        assertEquals("9780804429573", Isbn.to13("080442957X"));
        // A non-digit in the input gives null rather than an exception.
        assertNull(Isbn.to10("978030640A157"));
    }

    @Test
    public void aBookGivesBothFormsWhicheverItHolds() {
        Book thirteen = book("9780804429573");
        assertEquals("080442957X", thirteen.getIsbn());
        assertEquals("9780804429573", thirteen.getIsbn13());
        Book ten = book("0262033844");
        assertEquals("0262033844", ten.getIsbn("10"));
        assertEquals("9780262033848", ten.getIsbn("13"));
    }

    private static Book book(String isbn) {
        // Only the isbn varies between calls; the other fields are filler the Book constructor is
        // given.
        Map<String, Object> fields = new HashMap<>();
        fields.put("isbn", isbn);
        fields.put("rank", 1);
        fields.put("price", 100);
        fields.put("weight", 1f);
        fields.put("quantity", 1);
        return new Book(fields);
    }
}
