/*
 * Turns a Windows INI-style file into a stream that Properties.load can read. The whole file is
 * read into memory up front. Blank lines, lines starting with ';' and "[section]" header lines are
 * dropped, backslashes are doubled, and each kept line is written as ISO-8859-1 bytes ending in
 * '\n'. Section names are not kept, so keys from different sections share one namespace. main
 * loads the file named by its first argument and prints the resulting properties.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WindowsIniFileInputStream extends FilterInputStream {
    public static void main(String[] args) {
        try {
            Properties prop = new Properties();
            prop.load(new WindowsIniFileInputStream(args[0]));
            System.out.println(prop);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static InputStream createInput(String fileName) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String line;
        try {
            while ((line = br.readLine()) != null) {
                // Only a ';' in the very first column marks a comment; a ';' line with leading
                // spaces is kept and passed on as a property line.
                if (line.length() == 0 || line.charAt(0) == ';') {
                    continue;
                }
                String trimmed = line.trim();
                // Headers are recognised after trimming, so indented "[section]" lines are dropped
                // too.
                if (trimmed.length() > 0 && trimmed.charAt(0) == '[') {
                	String sectionName = trimmed.substring(1, trimmed.indexOf(']'));
                	continue;
                }
                // escape backslashes so Properties.load keeps them literally; it reads the bytes
                // as ISO-8859-1
                baos.write(line.replaceAll("\\\\", "\\\\\\\\").getBytes("ISO-8859-1"));
                baos.write('\n');
            }
        }
        finally {
            br.close();
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    protected WindowsIniFileInputStream(String fileName) throws IOException {
        super(createInput(fileName));
    }
}
