/*
 * Runs a substring search over items whose title and body text are normalized once, at
 * construction. A query matches when each of its words occurs in the item's title-plus-body text.
 * Matches are then ranked by how the whole query relates to the title.
 */
package com.lanbetro.tensuraencyclopedia.data;

import java.text.Normalizer;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public final class SearchIndex<T>
{
    private final List<Document<T>> documents;

    public SearchIndex(List<T> entries, Function<T, String> title, Function<T, String> body)
    {
        this.documents = entries.stream()
                .map(entry -> new Document<>(entry, normalize(title.apply(entry)), normalize(title.apply(entry) + " " + body.apply(entry))))
                .toList();
    }

    public List<T> search(String query)
    {
        String normalized = normalize(query);
        // An empty query yields no words, so every document matches, all scoring 0.
        String[] words = normalized.isEmpty() ? new String[0] : normalized.split(" ");
        return documents.stream()
                .filter(document -> matches(document, words))
                .sorted(Comparator.comparingInt((Document<T> document) -> score(document, normalized))
                        .thenComparing(Document::title))
                .map(Document::entry)
                .toList();
    }

    private static boolean matches(Document<?> document, String[] words)
    {
        for (String word : words)
        {
            if (!document.text().contains(word))
            {
                return false;
            }
        }
        return true;
    }

    private static int score(Document<?> document, String query)
    {
        if (query.isEmpty() || document.title().equals(query))
        {
            return 0;
        }
        if (document.title().startsWith(query))
        {
            return 1;
        }
        if (document.title().contains(query))
        {
            return 2;
        }
        return 3;
    }

    /**
     * Applies NFKC folding and lower case, turns underscores and hyphens into spaces, and
     * collapses whitespace. For example, Magic_Sense-II becomes magic sense ii.
     */
    private static String normalize(String value)
    {
        if (value == null)
        {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT)
                .replace('_', ' ')
                .replace('-', ' ')
                .replaceAll("\\s+", " ")
                .strip();
    }

    private record Document<T>(T entry, String title, String text)
    {
    }
}
