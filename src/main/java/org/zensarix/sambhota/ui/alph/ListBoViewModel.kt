/*
 * Supplies the alphabet list screen with a fixed table exposed as LiveData of Alph items. The
 * table is built in the initializer of _list: Gson parses a JSON literal into an array of Alph,
 * the array becomes a list, and that list is stored as the LiveData value. As a result, list
 * already holds the table before any observer attaches. Nothing afterwards assigns a new value,
 * and list is the only public way in; as a LiveData it gives observers no setter.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import org.zensarix.sambhota.bean.data.Alph

/**
 * Holds the Tibetan table for the alphabet list screen: the 30 root letters in order, from "ཀ"
 * to "ཨ", each with the letter itself and the letter with the vowel signs i, u, e and o (for
 * example "ཀ", "ཀི", "ཀུ", "ཀེ", "ཀོ"). The data is fixed; changing it means editing the literal.
 */
class ListBoViewModel : ViewModel() {

    /**
     * Parsed once, on the constructing thread, so the value is already set when the first
     * observer attaches.
     */
    private val _list = MutableLiveData<List<Alph>>().apply {
        // 30 groups of five syllables. A missing or extra comma makes the whole table fail to
        // parse.
        val json =
                "[\n" +
                        "    {\n" +
                        "        \"key\": \"ཀ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཀ\",\n" +
                        "            \"ཀི\",\n" +
                        "            \"ཀུ\",\n" +
                        "            \"ཀེ\",\n" +
                        "            \"ཀོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཁ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཁ\",\n" +
                        "            \"ཁི\",\n" +
                        "            \"ཁུ\",\n" +
                        "            \"ཁེ\",\n" +
                        "            \"ཁོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ག\",\n" +
                        "        \"list\": [\n" +
                        "            \"ག\",\n" +
                        "            \"གི\",\n" +
                        "            \"གུ\",\n" +
                        "            \"གེ\",\n" +
                        "            \"གོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ང\",\n" +
                        "        \"list\": [\n" +
                        "            \"ང\",\n" +
                        "            \"ངི\",\n" +
                        "            \"ངུ\",\n" +
                        "            \"ངེ\",\n" +
                        "            \"ངོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཅ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཅ\",\n" +
                        "            \"ཅི\",\n" +
                        "            \"ཅུ\",\n" +
                        "            \"ཅེ\",\n" +
                        "            \"ཅོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཆ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཆ\",\n" +
                        "            \"ཆི\",\n" +
                        "            \"ཆུ\",\n" +
                        "            \"ཆེ\",\n" +
                        "            \"ཆོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཇ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཇ\",\n" +
                        "            \"ཇི\",\n" +
                        "            \"ཇུ\",\n" +
                        "            \"ཇེ\",\n" +
                        "            \"ཇོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཉ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཉ\",\n" +
                        "            \"ཉི\",\n" +
                        "            \"ཉུ\",\n" +
                        "            \"ཉེ\",\n" +
                        "            \"ཉོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཏ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཏ\",\n" +
                        "            \"ཏི\",\n" +
                        "            \"ཏུ\",\n" +
                        "            \"ཏེ\",\n" +
                        "            \"ཏོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཐ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཐ\",\n" +
                        "            \"ཐི\",\n" +
                        "            \"ཐུ\",\n" +
                        "            \"ཐེ\",\n" +
                        "            \"ཐོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ད\",\n" +
                        "        \"list\": [\n" +
                        "            \"ད\",\n" +
                        "            \"དི\",\n" +
                        "            \"དུ\",\n" +
                        "            \"དེ\",\n" +
                        "            \"དོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ན\",\n" +
                        "        \"list\": [\n" +
                        "            \"ན\",\n" +
                        "            \"ནི\",\n" +
                        "            \"ནུ\",\n" +
                        "            \"ནེ\",\n" +
                        "            \"ནོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"པ\",\n" +
                        "        \"list\": [\n" +
                        "            \"པ\",\n" +
                        "            \"པི\",\n" +
                        "            \"པུ\",\n" +
                        "            \"པེ\",\n" +
                        "            \"པོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཕ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཕ\",\n" +
                        "            \"ཕི\",\n" +
                        "            \"ཕུ\",\n" +
                        "            \"ཕེ\",\n" +
                        "            \"ཕོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"བ\",\n" +
                        "        \"list\": [\n" +
                        "            \"བ\",\n" +
                        "            \"བི\",\n" +
                        "            \"བུ\",\n" +
                        "            \"བེ\",\n" +
                        "            \"བོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"མ\",\n" +
                        "        \"list\": [\n" +
                        "            \"མ\",\n" +
                        "            \"མི\",\n" +
                        "            \"མུ\",\n" +
                        "            \"མེ\",\n" +
                        "            \"མོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཙ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཙ\",\n" +
                        "            \"ཙི\",\n" +
                        "            \"ཙུ\",\n" +
                        "            \"ཙེ\",\n" +
                        "            \"ཙོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཚ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཚ\",\n" +
                        "            \"ཚི\",\n" +
                        "            \"ཚུ\",\n" +
                        "            \"ཚེ\",\n" +
                        "            \"ཚོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཛ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཛ\",\n" +
                        "            \"ཛི\",\n" +
                        "            \"ཛུ\",\n" +
                        "            \"ཛེ\",\n" +
                        "            \"ཛོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཝ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཝ\",\n" +
                        "            \"ཝི\",\n" +
                        "            \"ཝུ\",\n" +
                        "            \"ཝེ\",\n" +
                        "            \"ཝོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཞ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཞ\",\n" +
                        "            \"ཞི\",\n" +
                        "            \"ཞུ\",\n" +
                        "            \"ཞེ\",\n" +
                        "            \"ཞོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཟ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཟ\",\n" +
                        "            \"ཟི\",\n" +
                        "            \"ཟུ\",\n" +
                        "            \"ཟེ\",\n" +
                        "            \"ཟོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"འ\",\n" +
                        "        \"list\": [\n" +
                        "            \"འ\",\n" +
                        "            \"འི\",\n" +
                        "            \"འུ\",\n" +
                        "            \"འེ\",\n" +
                        "            \"འོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཡ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཡ\",\n" +
                        "            \"ཡི\",\n" +
                        "            \"ཡུ\",\n" +
                        "            \"ཡེ\",\n" +
                        "            \"ཡོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ར\",\n" +
                        "        \"list\": [\n" +
                        "            \"ར\",\n" +
                        "            \"རི\",\n" +
                        "            \"རུ\",\n" +
                        "            \"རེ\",\n" +
                        "            \"རོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ལ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ལ\",\n" +
                        "            \"ལི\",\n" +
                        "            \"ལུ\",\n" +
                        "            \"ལེ\",\n" +
                        "            \"ལོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཤ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཤ\",\n" +
                        "            \"ཤི\",\n" +
                        "            \"ཤུ\",\n" +
                        "            \"ཤེ\",\n" +
                        "            \"ཤོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ས\",\n" +
                        "        \"list\": [\n" +
                        "            \"ས\",\n" +
                        "            \"སི\",\n" +
                        "            \"སུ\",\n" +
                        "            \"སེ\",\n" +
                        "            \"སོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཧ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཧ\",\n" +
                        "            \"ཧི\",\n" +
                        "            \"ཧུ\",\n" +
                        "            \"ཧེ\",\n" +
                        "            \"ཧོ\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ཨ\",\n" +
                        "        \"list\": [\n" +
                        "            \"ཨ\",\n" +
                        "            \"ཨི\",\n" +
                        "            \"ཨུ\",\n" +
                        "            \"ཨེ\",\n" +
                        "            \"ཨོ\"\n" +
                        "        ]\n" +
                        "    }\n" +
                        "]"
                // Gson binds "key" and "list" to Alph by their serialized names. Setting value
                // directly requires construction on the main thread.
                val listData = Gson().fromJson(json, Array<Alph>::class.java)
                // toList copies the array into a List in JSON order, so item 0 is ཀ and item 29 is
                // ཨ. If the literal is malformed, Gson's parse exception escapes from this
                // initializer, and creating the ViewModel fails.
                value = listData.toList()
            }
    /**
     * Read-only view of _list. The value is set once, during construction.
     */
    val list: LiveData<List<Alph>> = _list
}
