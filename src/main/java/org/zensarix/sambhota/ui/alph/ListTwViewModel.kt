/*
 * Builds a fixed table of syllable groups for a list screen and publishes it through LiveData. A
 * JSON literal holds 34 objects, each with a "key" symbol and a "list" of syllables that start
 * with that symbol. When the ViewModel is constructed, Gson parses the literal into an Alph array,
 * which becomes the value of a private MutableLiveData. Observers read it through the public
 * read-only `list`. Nothing changes the value after construction, so every observer sees the same
 * list in the order written in the literal.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import org.zensarix.sambhota.bean.data.Alph

/**
 * ViewModel whose only state is the parsed syllable table; since the table is built in the field
 * initializer, it is parsed once per ViewModel instance, and a host that keeps the instance across
 * configuration changes does not parse it again.
 */
class ListTwViewModel : ViewModel() {

    /**
     * Private, writable holder of the table; the apply block runs during construction, so the
     * value is already set before any observer subscribes. Assigning `value` is the main-thread
     * setter of MutableLiveData, so this ViewModel has to be constructed on the main thread, which
     * is where ViewModelProvider normally creates it.
     */
    private val _list = MutableLiveData<List<Alph>>().apply {
        // The source data is one JSON array built by string concatenation. The "\n" breaks and
        // leading spaces only make it readable and do not matter to Gson. Each element needs
        // exactly the names "key" and "list", because Gson maps JSON names onto Alph field names,
        // and an unmatched name is silently skipped. The groups keep the order they have here,
        // with the initial consonants first, then the medials ㄧ ㄨ ㄩ, then ten single-entry groups
        // whose only item equals the key, such as ㄚ -> ["ㄚ"]. Entries inside a group also keep
        // their written order, so ㄈ starts with ㄈㄣ rather than ㄈㄚ. For example, the ㄅ group has 16
        // entries, from ㄅㄚ to ㄅㄨ. Adding a group means adding a comma after the previous object,
        // because a broken literal fails the parse below.
        val json =
                "[\n" +
                        "    {\n" +
                        "        \"key\": \"ㄅ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄅㄚ\",\n" +
                        "            \"ㄅㄛ\",\n" +
                        "            \"ㄅㄞ\",\n" +
                        "            \"ㄅㄟ\",\n" +
                        "            \"ㄅㄠ\",\n" +
                        "            \"ㄅㄢ\",\n" +
                        "            \"ㄅㄣ\",\n" +
                        "            \"ㄅㄤ\",\n" +
                        "            \"ㄅㄥ\",\n" +
                        "            \"ㄅㄧ\",\n" +
                        "            \"ㄅㄧㄝ\",\n" +
                        "            \"ㄅㄧㄠ\",\n" +
                        "            \"ㄅㄧㄢ\",\n" +
                        "            \"ㄅㄧㄣ\",\n" +
                        "            \"ㄅㄧㄥ\",\n" +
                        "            \"ㄅㄨ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄆ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄆㄚ\",\n" +
                        "            \"ㄆㄛ\",\n" +
                        "            \"ㄆㄞ\",\n" +
                        "            \"ㄆㄟ\",\n" +
                        "            \"ㄆㄠ\",\n" +
                        "            \"ㄆㄡ\",\n" +
                        "            \"ㄆㄢ\",\n" +
                        "            \"ㄆㄣ\",\n" +
                        "            \"ㄆㄤ\",\n" +
                        "            \"ㄆㄥ\",\n" +
                        "            \"ㄆㄧ\",\n" +
                        "            \"ㄆㄧㄝ\",\n" +
                        "            \"ㄆㄧㄠ\",\n" +
                        "            \"ㄆㄧㄢ\",\n" +
                        "            \"ㄆㄧㄣ\",\n" +
                        "            \"ㄆㄧㄥ\",\n" +
                        "            \"ㄆㄨ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄇ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄇㄚ\",\n" +
                        "            \"ㄇㄛ\",\n" +
                        "            \"ㄇㄜ\",\n" +
                        "            \"ㄇㄞ\",\n" +
                        "            \"ㄇㄟ\",\n" +
                        "            \"ㄇㄠ\",\n" +
                        "            \"ㄇㄡ\",\n" +
                        "            \"ㄇㄢ\",\n" +
                        "            \"ㄇㄣ\",\n" +
                        "            \"ㄇㄤ\",\n" +
                        "            \"ㄇㄥ\",\n" +
                        "            \"ㄇㄧ\",\n" +
                        "            \"ㄇㄧㄝ\",\n" +
                        "            \"ㄇㄧㄠ\",\n" +
                        "            \"ㄇㄧㄡ\",\n" +
                        "            \"ㄇㄧㄢ\",\n" +
                        "            \"ㄇㄧㄣ\",\n" +
                        "            \"ㄇㄧㄥ\",\n" +
                        "            \"ㄇㄨ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄈ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄈㄣ\",\n" +
                        "            \"ㄈㄤ\",\n" +
                        "            \"ㄈㄥ\",\n" +
                        "            \"ㄈㄨ\",\n" +
                        "            \"ㄈㄚ\",\n" +
                        "            \"ㄈㄛ\",\n" +
                        "            \"ㄈㄟ\",\n" +
                        "            \"ㄈㄡ\",\n" +
                        "            \"ㄈㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄉ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄉㄚ\",\n" +
                        "            \"ㄉㄜ\",\n" +
                        "            \"ㄉㄞ\",\n" +
                        "            \"ㄉㄟ\",\n" +
                        "            \"ㄉㄠ\",\n" +
                        "            \"ㄉㄡ\",\n" +
                        "            \"ㄉㄢ\",\n" +
                        "            \"ㄉㄤ\",\n" +
                        "            \"ㄉㄥ\",\n" +
                        "            \"ㄉㄧ\",\n" +
                        "            \"ㄉㄧㄝ\",\n" +
                        "            \"ㄉㄧㄠ\",\n" +
                        "            \"ㄉㄧㄡ\",\n" +
                        "            \"ㄉㄧㄢ\",\n" +
                        "            \"ㄉㄧㄥ\",\n" +
                        "            \"ㄉㄨ\",\n" +
                        "            \"ㄉㄨㄛ\",\n" +
                        "            \"ㄉㄨㄟ\",\n" +
                        "            \"ㄉㄨㄢ\",\n" +
                        "            \"ㄉㄨㄣ\",\n" +
                        "            \"ㄉㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄊ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄊㄚ\",\n" +
                        "            \"ㄊㄜ\",\n" +
                        "            \"ㄊㄞ\",\n" +
                        "            \"ㄊㄠ\",\n" +
                        "            \"ㄊㄡ\",\n" +
                        "            \"ㄊㄢ\",\n" +
                        "            \"ㄊㄤ\",\n" +
                        "            \"ㄊㄥ\",\n" +
                        "            \"ㄊㄧ\",\n" +
                        "            \"ㄊㄧㄝ\",\n" +
                        "            \"ㄊㄧㄠ\",\n" +
                        "            \"ㄊㄧㄢ\",\n" +
                        "            \"ㄊㄧㄥ\",\n" +
                        "            \"ㄊㄨ\",\n" +
                        "            \"ㄊㄨㄛ\",\n" +
                        "            \"ㄊㄨㄟ\",\n" +
                        "            \"ㄊㄨㄢ\",\n" +
                        "            \"ㄊㄨㄣ\",\n" +
                        "            \"ㄊㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄋ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄋㄧㄡ\",\n" +
                        "            \"ㄋㄧㄢ\",\n" +
                        "            \"ㄋㄧㄣ\",\n" +
                        "            \"ㄋㄧㄤ\",\n" +
                        "            \"ㄋㄧㄥ\",\n" +
                        "            \"ㄋㄨ\",\n" +
                        "            \"ㄋㄨㄛ\",\n" +
                        "            \"ㄋㄨㄢ\",\n" +
                        "            \"ㄋㄨㄥ\",\n" +
                        "            \"ㄋㄩ\",\n" +
                        "            \"ㄋㄩㄝ\",\n" +
                        "            \"ㄋㄚ\",\n" +
                        "            \"ㄋㄜ\",\n" +
                        "            \"ㄋㄞ\",\n" +
                        "            \"ㄋㄟ\",\n" +
                        "            \"ㄋㄠ\",\n" +
                        "            \"ㄋㄡ\",\n" +
                        "            \"ㄋㄢ\",\n" +
                        "            \"ㄋㄣ\",\n" +
                        "            \"ㄋㄤ\",\n" +
                        "            \"ㄋㄥ\",\n" +
                        "            \"ㄋㄧ\",\n" +
                        "            \"ㄋㄧㄝ\",\n" +
                        "            \"ㄋㄧㄠ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄌ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄌㄚ\",\n" +
                        "            \"ㄌㄜ\",\n" +
                        "            \"ㄌㄞ\",\n" +
                        "            \"ㄌㄟ\",\n" +
                        "            \"ㄌㄠ\",\n" +
                        "            \"ㄌㄡ\",\n" +
                        "            \"ㄌㄢ\",\n" +
                        "            \"ㄌㄤ\",\n" +
                        "            \"ㄌㄥ\",\n" +
                        "            \"ㄌㄧ\",\n" +
                        "            \"ㄌㄧㄚ\",\n" +
                        "            \"ㄌㄧㄝ\",\n" +
                        "            \"ㄌㄧㄠ\",\n" +
                        "            \"ㄌㄧㄡ\",\n" +
                        "            \"ㄌㄧㄢ\",\n" +
                        "            \"ㄌㄧㄣ\",\n" +
                        "            \"ㄌㄧㄤ\",\n" +
                        "            \"ㄌㄧㄥ\",\n" +
                        "            \"ㄌㄨ\",\n" +
                        "            \"ㄌㄨㄛ\",\n" +
                        "            \"ㄌㄨㄢ\",\n" +
                        "            \"ㄌㄨㄣ\",\n" +
                        "            \"ㄌㄨㄥ\",\n" +
                        "            \"ㄌㄩ\",\n" +
                        "            \"ㄌㄩㄝ\",\n" +
                        "            \"ㄌㄩㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄍ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄍㄚ\",\n" +
                        "            \"ㄍㄜ\",\n" +
                        "            \"ㄍㄞ\",\n" +
                        "            \"ㄍㄟ\",\n" +
                        "            \"ㄍㄠ\",\n" +
                        "            \"ㄍㄡ\",\n" +
                        "            \"ㄍㄢ\",\n" +
                        "            \"ㄍㄣ\",\n" +
                        "            \"ㄍㄤ\",\n" +
                        "            \"ㄍㄥ\",\n" +
                        "            \"ㄍㄨ\",\n" +
                        "            \"ㄍㄨㄚ\",\n" +
                        "            \"ㄍㄨㄛ\",\n" +
                        "            \"ㄍㄨㄞ\",\n" +
                        "            \"ㄍㄨㄟ\",\n" +
                        "            \"ㄍㄨㄢ\",\n" +
                        "            \"ㄍㄨㄣ\",\n" +
                        "            \"ㄍㄨㄤ\",\n" +
                        "            \"ㄍㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄎ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄎㄚ\",\n" +
                        "            \"ㄎㄜ\",\n" +
                        "            \"ㄎㄞ\",\n" +
                        "            \"ㄎㄠ\",\n" +
                        "            \"ㄎㄡ\",\n" +
                        "            \"ㄎㄢ\",\n" +
                        "            \"ㄎㄣ\",\n" +
                        "            \"ㄎㄤ\",\n" +
                        "            \"ㄎㄥ\",\n" +
                        "            \"ㄎㄨ\",\n" +
                        "            \"ㄎㄨㄚ\",\n" +
                        "            \"ㄎㄨㄛ\",\n" +
                        "            \"ㄎㄨㄞ\",\n" +
                        "            \"ㄎㄨㄟ\",\n" +
                        "            \"ㄎㄨㄢ\",\n" +
                        "            \"ㄎㄨㄣ\",\n" +
                        "            \"ㄎㄨㄤ\",\n" +
                        "            \"ㄎㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄏ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄏㄚ\",\n" +
                        "            \"ㄏㄜ\",\n" +
                        "            \"ㄏㄞ\",\n" +
                        "            \"ㄏㄟ\",\n" +
                        "            \"ㄏㄠ\",\n" +
                        "            \"ㄏㄡ\",\n" +
                        "            \"ㄏㄢ\",\n" +
                        "            \"ㄏㄣ\",\n" +
                        "            \"ㄏㄤ\",\n" +
                        "            \"ㄏㄥ\",\n" +
                        "            \"ㄏㄨ\",\n" +
                        "            \"ㄏㄨㄚ\",\n" +
                        "            \"ㄏㄨㄛ\",\n" +
                        "            \"ㄏㄨㄞ\",\n" +
                        "            \"ㄏㄨㄟ\",\n" +
                        "            \"ㄏㄨㄢ\",\n" +
                        "            \"ㄏㄨㄣ\",\n" +
                        "            \"ㄏㄨㄤ\",\n" +
                        "            \"ㄏㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄐ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄐㄧ\",\n" +
                        "            \"ㄐㄧㄚ\",\n" +
                        "            \"ㄐㄧㄝ\",\n" +
                        "            \"ㄐㄧㄠ\",\n" +
                        "            \"ㄐㄧㄡ\",\n" +
                        "            \"ㄐㄧㄢ\",\n" +
                        "            \"ㄐㄧㄣ\",\n" +
                        "            \"ㄐㄧㄤ\",\n" +
                        "            \"ㄐㄧㄥ\",\n" +
                        "            \"ㄐㄩ\",\n" +
                        "            \"ㄐㄩㄝ\",\n" +
                        "            \"ㄐㄩㄢ\",\n" +
                        "            \"ㄐㄩㄣ\",\n" +
                        "            \"ㄐㄩㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄑ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄑㄧㄣ\",\n" +
                        "            \"ㄑㄧㄤ\",\n" +
                        "            \"ㄑㄧㄥ\",\n" +
                        "            \"ㄑㄩ\",\n" +
                        "            \"ㄑㄩㄝ\",\n" +
                        "            \"ㄑㄩㄢ\",\n" +
                        "            \"ㄑㄩㄣ\",\n" +
                        "            \"ㄑㄩㄥ\",\n" +
                        "            \"ㄑㄧ\",\n" +
                        "            \"ㄑㄧㄚ\",\n" +
                        "            \"ㄑㄧㄝ\",\n" +
                        "            \"ㄑㄧㄠ\",\n" +
                        "            \"ㄑㄧㄡ\",\n" +
                        "            \"ㄑㄧㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄒ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄒㄧ\",\n" +
                        "            \"ㄒㄧㄚ\",\n" +
                        "            \"ㄒㄧㄝ\",\n" +
                        "            \"ㄒㄧㄠ\",\n" +
                        "            \"ㄒㄧㄡ\",\n" +
                        "            \"ㄒㄧㄢ\",\n" +
                        "            \"ㄒㄧㄣ\",\n" +
                        "            \"ㄒㄧㄤ\",\n" +
                        "            \"ㄒㄧㄥ\",\n" +
                        "            \"ㄒㄩ\",\n" +
                        "            \"ㄒㄩㄝ\",\n" +
                        "            \"ㄒㄩㄢ\",\n" +
                        "            \"ㄒㄩㄣ\",\n" +
                        "            \"ㄒㄩㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄓ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄓ\",\n" +
                        "            \"ㄓㄚ\",\n" +
                        "            \"ㄓㄜ\",\n" +
                        "            \"ㄓㄞ\",\n" +
                        "            \"ㄓㄟ\",\n" +
                        "            \"ㄓㄠ\",\n" +
                        "            \"ㄓㄡ\",\n" +
                        "            \"ㄓㄢ\",\n" +
                        "            \"ㄓㄣ\",\n" +
                        "            \"ㄓㄤ\",\n" +
                        "            \"ㄓㄥ\",\n" +
                        "            \"ㄓㄨ\",\n" +
                        "            \"ㄓㄨㄚ\",\n" +
                        "            \"ㄓㄨㄛ\",\n" +
                        "            \"ㄓㄨㄞ\",\n" +
                        "            \"ㄓㄨㄟ\",\n" +
                        "            \"ㄓㄨㄢ\",\n" +
                        "            \"ㄓㄨㄣ\",\n" +
                        "            \"ㄓㄨㄤ\",\n" +
                        "            \"ㄓㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄔ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄔㄨㄣ\",\n" +
                        "            \"ㄔㄨㄤ\",\n" +
                        "            \"ㄔㄨㄥ\",\n" +
                        "            \"ㄔ\",\n" +
                        "            \"ㄔㄚ\",\n" +
                        "            \"ㄔㄜ\",\n" +
                        "            \"ㄔㄞ\",\n" +
                        "            \"ㄔㄠ\",\n" +
                        "            \"ㄔㄡ\",\n" +
                        "            \"ㄔㄢ\",\n" +
                        "            \"ㄔㄣ\",\n" +
                        "            \"ㄔㄤ\",\n" +
                        "            \"ㄔㄥ\",\n" +
                        "            \"ㄔㄨ\",\n" +
                        "            \"ㄔㄨㄛ\",\n" +
                        "            \"ㄔㄨㄞ\",\n" +
                        "            \"ㄔㄨㄟ\",\n" +
                        "            \"ㄔㄨㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄕ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄕ\",\n" +
                        "            \"ㄕㄚ\",\n" +
                        "            \"ㄕㄜ\",\n" +
                        "            \"ㄕㄞ\",\n" +
                        "            \"ㄕㄟ\",\n" +
                        "            \"ㄕㄠ\",\n" +
                        "            \"ㄕㄡ\",\n" +
                        "            \"ㄕㄢ\",\n" +
                        "            \"ㄕㄣ\",\n" +
                        "            \"ㄕㄤ\",\n" +
                        "            \"ㄕㄥ\",\n" +
                        "            \"ㄕㄨ\",\n" +
                        "            \"ㄕㄨㄚ\",\n" +
                        "            \"ㄕㄨㄛ\",\n" +
                        "            \"ㄕㄨㄞ\",\n" +
                        "            \"ㄕㄨㄟ\",\n" +
                        "            \"ㄕㄨㄢ\",\n" +
                        "            \"ㄕㄨㄣ\",\n" +
                        "            \"ㄕㄨㄤ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄖ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄖ\",\n" +
                        "            \"ㄖㄜ\",\n" +
                        "            \"ㄖㄠ\",\n" +
                        "            \"ㄖㄡ\",\n" +
                        "            \"ㄖㄢ\",\n" +
                        "            \"ㄖㄣ\",\n" +
                        "            \"ㄖㄤ\",\n" +
                        "            \"ㄖㄥ\",\n" +
                        "            \"ㄖㄨ\",\n" +
                        "            \"ㄖㄨㄛ\",\n" +
                        "            \"ㄖㄨㄟ\",\n" +
                        "            \"ㄖㄨㄢ\",\n" +
                        "            \"ㄖㄨㄣ\",\n" +
                        "            \"ㄖㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄗ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄗ\",\n" +
                        "            \"ㄗㄚ\",\n" +
                        "            \"ㄗㄜ\",\n" +
                        "            \"ㄗㄞ\",\n" +
                        "            \"ㄗㄟ\",\n" +
                        "            \"ㄗㄠ\",\n" +
                        "            \"ㄗㄡ\",\n" +
                        "            \"ㄗㄢ\",\n" +
                        "            \"ㄗㄣ\",\n" +
                        "            \"ㄗㄤ\",\n" +
                        "            \"ㄗㄥ\",\n" +
                        "            \"ㄗㄨ\",\n" +
                        "            \"ㄗㄨㄛ\",\n" +
                        "            \"ㄗㄨㄟ\",\n" +
                        "            \"ㄗㄨㄢ\",\n" +
                        "            \"ㄗㄨㄣ\",\n" +
                        "            \"ㄗㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄘ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄘㄞ\",\n" +
                        "            \"ㄘㄠ\",\n" +
                        "            \"ㄘㄡ\",\n" +
                        "            \"ㄘㄢ\",\n" +
                        "            \"ㄘㄣ\",\n" +
                        "            \"ㄘㄤ\",\n" +
                        "            \"ㄘㄥ\",\n" +
                        "            \"ㄘㄨ\",\n" +
                        "            \"ㄘㄨㄛ\",\n" +
                        "            \"ㄘㄨㄟ\",\n" +
                        "            \"ㄘㄨㄢ\",\n" +
                        "            \"ㄘㄨㄣ\",\n" +
                        "            \"ㄘㄨㄥ\",\n" +
                        "            \"ㄘ\",\n" +
                        "            \"ㄘㄚ\",\n" +
                        "            \"ㄘㄜ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄙ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄙ\",\n" +
                        "            \"ㄙㄚ\",\n" +
                        "            \"ㄙㄜ\",\n" +
                        "            \"ㄙㄞ\",\n" +
                        "            \"ㄙㄠ\",\n" +
                        "            \"ㄙㄡ\",\n" +
                        "            \"ㄙㄢ\",\n" +
                        "            \"ㄙㄣ\",\n" +
                        "            \"ㄙㄤ\",\n" +
                        "            \"ㄙㄥ\",\n" +
                        "            \"ㄙㄨ\",\n" +
                        "            \"ㄙㄨㄛ\",\n" +
                        "            \"ㄙㄨㄟ\",\n" +
                        "            \"ㄙㄨㄢ\",\n" +
                        "            \"ㄙㄨㄣ\",\n" +
                        "            \"ㄙㄨㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄧ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄧ\",\n" +
                        "            \"ㄧㄚ\",\n" +
                        "            \"ㄧㄛ\",\n" +
                        "            \"ㄧㄝ\",\n" +
                        "            \"ㄧㄞ\",\n" +
                        "            \"ㄧㄠ\",\n" +
                        "            \"ㄧㄡ\",\n" +
                        "            \"ㄧㄢ\",\n" +
                        "            \"ㄧㄣ\",\n" +
                        "            \"ㄧㄤ\",\n" +
                        "            \"ㄧㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄨ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄨㄣ\",\n" +
                        "            \"ㄨㄤ\",\n" +
                        "            \"ㄨㄥ\",\n" +
                        "            \"ㄨ\",\n" +
                        "            \"ㄨㄚ\",\n" +
                        "            \"ㄨㄛ\",\n" +
                        "            \"ㄨㄞ\",\n" +
                        "            \"ㄨㄟ\",\n" +
                        "            \"ㄨㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄩ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄩ\",\n" +
                        "            \"ㄩㄝ\",\n" +
                        "            \"ㄩㄢ\",\n" +
                        "            \"ㄩㄣ\",\n" +
                        "            \"ㄩㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄚ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄚ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄜ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄜ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄞ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄞ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄠ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄠ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄡ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄡ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄢ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄢ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄣ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄣ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄤ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄤ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄥ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄥ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ㄦ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ㄦ\"\n" +
                        "        ]\n" +
                        "    }\n" +
                        "]"
                // Parsing into `Array<Alph>` instead of `List<Alph>` gives Gson a concrete element
                // type at runtime; a `List<Alph>` class literal loses the element type to erasure
                // and would need a TypeToken. If the literal is malformed, fromJson throws, and
                // since this runs in a field initializer, constructing the ViewModel fails. The
                // result has one Alph for each object in the literal, 34 here.
                val listData = Gson().fromJson(json, Array<Alph>::class.java)
                // Converting the array to a List fixes the published type to `List<Alph>` and
                // keeps the array order, so index 0 is the ㄅ group and the last index is the ㄦ
                // group.
                value = listData.toList()
            }
    /**
     * Read-only view of the same holder, so callers can observe the table but cannot replace it.
     * Because the value was set during construction, a new observer receives the full list as soon
     * as it becomes active.
     */
    val list: LiveData<List<Alph>> = _list
}
