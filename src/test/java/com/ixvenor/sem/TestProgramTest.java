/*
 * Runs Test.main with System.out redirected into a UTF-8 buffer and counts rows from what it
 * printed. Each 上传了一条本地数据 line is one row, and a 上传了全部网络数据 line adds the number after it.
 */
package com.ixvenor.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** J25: Test.main groups twelve rows; every local row prints a line, the network rows one total. */
public class TestProgramTest {

    @Test
    public void printsOneLinePerLocalRowAndOneTotal() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            com.ixvenor.sem.Test.main();
        } finally {
            System.setOut(out);
        }
        int rows = 0;
        for (String line : buffer.toString(StandardCharsets.UTF_8.name()).split("\n")) {
            if (line.equals("上传了一条本地数据")) {
                rows++;
            } else {
                // Any other line fails the test with its own text as the message. For example, a
                // total of 9 plus three local lines gives the expected 12.
                assertTrue(line, line.matches("上传了全部网络数据\\d+"));
                rows += Integer.parseInt(line.substring("上传了全部网络数据".length()));
            }
        }
        assertEquals(12, rows);
    }
}
