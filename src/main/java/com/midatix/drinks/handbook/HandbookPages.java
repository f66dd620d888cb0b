/*
 * Loads every handbook page once, when the class initialises: pages.json lists page paths in
 * order, and each path's file is read and paired with a title. List position becomes the page
 * index used by the menu and by index(). A missing resource or bad JSON fails class
 * initialisation, leaving the class unusable.
 */
package com.midatix.drinks.handbook;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HandbookPages {
   public static final List<Page> PAGES;

   private static String text(String path) throws Exception {
      try (InputStream in = HandbookPages.class.getResourceAsStream(path)) {
         if (in == null) throw new IllegalStateException("Missing handbook resource " + path);
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   static {
      try {
         JsonArray names = JsonParser.parseString(text("/assets/hypersdrinks/handbook/pages.json")).getAsJsonArray();
         ArrayList<Page> output = new ArrayList<>();
         for (JsonElement element : names) {
            String path = element.getAsString();
            String source = text("/assets/hypersdrinks/guides/hypersdrinks/workshop/" + path);
            // Title is taken from the page's front matter, falling back to the path.
            Matcher title = Pattern.compile("(?m)^  title: (.+)$").matcher(source);
            // The pattern needs exactly two leading spaces, and only the first match counts, so "
            // title: Mixing Basics" gives "Mixing Basics".
            output.add(new Page(path, title.find() ? title.group(1) : path, source));
         }
         // The copy is immutable, so page indexes cannot shift after loading.
         PAGES = List.copyOf(output);
      } catch (Exception ex) {
         throw new ExceptionInInitializerError(ex);
      }
   }

   public static int index(String path) {
      // Linear search; an unknown path returns 0, the same as the first page.
      for (int i = 0; i < PAGES.size(); i++) if (PAGES.get(i).path().equals(path)) return i;
      return 0;
   }

   public record Page(String path, String title, String source) {
   }
}
