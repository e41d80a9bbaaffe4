/*
 * Supplies the alphabet screen's grouped syllable data as observable state. A JSON array literal,
 * in which each object holds a "key" string and a "list" of strings, is deserialized by Gson into
 * an Array<Alph> inside the apply block that creates the MutableLiveData. The mutable holder stays
 * private, and only the LiveData-typed list is exposed, so observers can read the data but not
 * replace it. Nothing in the class sets the value again after construction, so every observer gets
 * the same list as soon as it starts observing. Parsing runs once for each instance of the
 * ViewModel.
 */
package org.zensarix.sambhota.ui.alph

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import org.zensarix.sambhota.bean.data.Alph

/**
 * Holds the Simplified Chinese table for the alphabet list screen: the pinyin initials ("b" to
 * "w") and then the groups of syllables with no initial ("a", "o", "e"), each with the toneless
 * pinyin syllables that begin with it; "ü" is written as is, e.g. "nü", "lüe". The data is
 * fixed; changing it means editing the literal.
 */
class ListCnViewModel : ViewModel() {

    /**
     * Parsed once, on the constructing thread, so the value is already set when the first
     * observer attaches.
     */
    private val _list = MutableLiveData<List<Alph>>().apply {
        // 26 groups: 23 initials, then "a", "o" and "e". Every syllable in a group begins with
        // the group's key. A missing or extra comma makes the whole table fail to parse.
        val json =
                "[\n" +
                        "    {\n" +
                        "        \"key\": \"b\",\n" +
                        "        \"list\": [\n" +
                        "            \"ba\",\n" +
                        "            \"bo\",\n" +
                        "            \"bai\",\n" +
                        "            \"bei\",\n" +
                        "            \"bao\",\n" +
                        "            \"ban\",\n" +
                        "            \"ben\",\n" +
                        "            \"bang\",\n" +
                        "            \"beng\",\n" +
                        "            \"bi\",\n" +
                        "            \"bie\",\n" +
                        "            \"biao\",\n" +
                        "            \"bian\",\n" +
                        "            \"bin\",\n" +
                        "            \"bing\",\n" +
                        "            \"bu\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"p\",\n" +
                        "        \"list\": [\n" +
                        "            \"pa\",\n" +
                        "            \"po\",\n" +
                        "            \"pai\",\n" +
                        "            \"pei\",\n" +
                        "            \"pao\",\n" +
                        "            \"pou\",\n" +
                        "            \"pan\",\n" +
                        "            \"pen\",\n" +
                        "            \"pang\",\n" +
                        "            \"peng\",\n" +
                        "            \"pi\",\n" +
                        "            \"pie\",\n" +
                        "            \"piao\",\n" +
                        "            \"pian\",\n" +
                        "            \"pin\",\n" +
                        "            \"ping\",\n" +
                        "            \"pu\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"m\",\n" +
                        "        \"list\": [\n" +
                        "            \"ma\",\n" +
                        "            \"mo\",\n" +
                        "            \"me\",\n" +
                        "            \"mai\",\n" +
                        "            \"mei\",\n" +
                        "            \"mao\",\n" +
                        "            \"mou\",\n" +
                        "            \"man\",\n" +
                        "            \"men\",\n" +
                        "            \"mang\",\n" +
                        "            \"meng\",\n" +
                        "            \"mi\",\n" +
                        "            \"mie\",\n" +
                        "            \"miao\",\n" +
                        "            \"miu\",\n" +
                        "            \"mian\",\n" +
                        "            \"min\",\n" +
                        "            \"ming\",\n" +
                        "            \"mu\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"f\",\n" +
                        "        \"list\": [\n" +
                        "            \"fa\",\n" +
                        "            \"fo\",\n" +
                        "            \"fei\",\n" +
                        "            \"fou\",\n" +
                        "            \"fan\",\n" +
                        "            \"fen\",\n" +
                        "            \"fang\",\n" +
                        "            \"feng\",\n" +
                        "            \"fu\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"d\",\n" +
                        "        \"list\": [\n" +
                        "            \"da\",\n" +
                        "            \"de\",\n" +
                        "            \"dai\",\n" +
                        "            \"dei\",\n" +
                        "            \"dao\",\n" +
                        "            \"dou\",\n" +
                        "            \"dan\",\n" +
                        "            \"den\",\n" +
                        "            \"dang\",\n" +
                        "            \"deng\",\n" +
                        "            \"dong\",\n" +
                        "            \"di\",\n" +
                        "            \"die\",\n" +
                        "            \"diao\",\n" +
                        "            \"diu\",\n" +
                        "            \"dian\",\n" +
                        "            \"ding\",\n" +
                        "            \"du\",\n" +
                        "            \"duo\",\n" +
                        "            \"dui\",\n" +
                        "            \"duan\",\n" +
                        "            \"dun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"t\",\n" +
                        "        \"list\": [\n" +
                        "            \"ta\",\n" +
                        "            \"te\",\n" +
                        "            \"tai\",\n" +
                        "            \"tao\",\n" +
                        "            \"tou\",\n" +
                        "            \"tan\",\n" +
                        "            \"tang\",\n" +
                        "            \"teng\",\n" +
                        "            \"tong\",\n" +
                        "            \"ti\",\n" +
                        "            \"tie\",\n" +
                        "            \"tiao\",\n" +
                        "            \"tian\",\n" +
                        "            \"ting\",\n" +
                        "            \"tu\",\n" +
                        "            \"tuo\",\n" +
                        "            \"tui\",\n" +
                        "            \"tuan\",\n" +
                        "            \"tun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"n\",\n" +
                        "        \"list\": [\n" +
                        "            \"na\",\n" +
                        "            \"ne\",\n" +
                        "            \"nai\",\n" +
                        "            \"nei\",\n" +
                        "            \"nao\",\n" +
                        "            \"nou\",\n" +
                        "            \"nan\",\n" +
                        "            \"nen\",\n" +
                        "            \"nang\",\n" +
                        "            \"neng\",\n" +
                        "            \"nong\",\n" +
                        "            \"ni\",\n" +
                        "            \"nie\",\n" +
                        "            \"niao\",\n" +
                        "            \"niu\",\n" +
                        "            \"nian\",\n" +
                        "            \"nin\",\n" +
                        "            \"niang\",\n" +
                        "            \"ning\",\n" +
                        "            \"nu\",\n" +
                        "            \"nuo\",\n" +
                        "            \"nuan\",\n" +
                        "            \"nü\",\n" +
                        "            \"nüe\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"l\",\n" +
                        "        \"list\": [\n" +
                        "            \"la\",\n" +
                        "            \"le\",\n" +
                        "            \"lai\",\n" +
                        "            \"lei\",\n" +
                        "            \"lao\",\n" +
                        "            \"lou\",\n" +
                        "            \"lan\",\n" +
                        "            \"lang\",\n" +
                        "            \"leng\",\n" +
                        "            \"long\",\n" +
                        "            \"li\",\n" +
                        "            \"lia\",\n" +
                        "            \"lie\",\n" +
                        "            \"liao\",\n" +
                        "            \"liu\",\n" +
                        "            \"lian\",\n" +
                        "            \"lin\",\n" +
                        "            \"liang\",\n" +
                        "            \"ling\",\n" +
                        "            \"lu\",\n" +
                        "            \"luo\",\n" +
                        "            \"luan\",\n" +
                        "            \"lun\",\n" +
                        "            \"lü\",\n" +
                        "            \"lüe\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"g\",\n" +
                        "        \"list\": [\n" +
                        "            \"ga\",\n" +
                        "            \"ge\",\n" +
                        "            \"gai\",\n" +
                        "            \"gei\",\n" +
                        "            \"gao\",\n" +
                        "            \"gou\",\n" +
                        "            \"gan\",\n" +
                        "            \"gen\",\n" +
                        "            \"gang\",\n" +
                        "            \"geng\",\n" +
                        "            \"gong\",\n" +
                        "            \"gu\",\n" +
                        "            \"gua\",\n" +
                        "            \"guo\",\n" +
                        "            \"guai\",\n" +
                        "            \"gui\",\n" +
                        "            \"guan\",\n" +
                        "            \"gun\",\n" +
                        "            \"guang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"k\",\n" +
                        "        \"list\": [\n" +
                        "            \"ka\",\n" +
                        "            \"ke\",\n" +
                        "            \"kai\",\n" +
                        "            \"kao\",\n" +
                        "            \"kou\",\n" +
                        "            \"kan\",\n" +
                        "            \"ken\",\n" +
                        "            \"kang\",\n" +
                        "            \"keng\",\n" +
                        "            \"kong\",\n" +
                        "            \"ku\",\n" +
                        "            \"kua\",\n" +
                        "            \"kuo\",\n" +
                        "            \"kuai\",\n" +
                        "            \"kui\",\n" +
                        "            \"kuan\",\n" +
                        "            \"kun\",\n" +
                        "            \"kuang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"h\",\n" +
                        "        \"list\": [\n" +
                        "            \"ha\",\n" +
                        "            \"he\",\n" +
                        "            \"hai\",\n" +
                        "            \"hei\",\n" +
                        "            \"hao\",\n" +
                        "            \"hou\",\n" +
                        "            \"han\",\n" +
                        "            \"hen\",\n" +
                        "            \"hang\",\n" +
                        "            \"heng\",\n" +
                        "            \"hong\",\n" +
                        "            \"hu\",\n" +
                        "            \"hua\",\n" +
                        "            \"huo\",\n" +
                        "            \"huai\",\n" +
                        "            \"hui\",\n" +
                        "            \"huan\",\n" +
                        "            \"hun\",\n" +
                        "            \"huang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"j\",\n" +
                        "        \"list\": [\n" +
                        "            \"ji\",\n" +
                        "            \"jia\",\n" +
                        "            \"jie\",\n" +
                        "            \"jiao\",\n" +
                        "            \"jiu\",\n" +
                        "            \"jian\",\n" +
                        "            \"jin\",\n" +
                        "            \"jiang\",\n" +
                        "            \"jing\",\n" +
                        "            \"jiong\",\n" +
                        "            \"ju\",\n" +
                        "            \"jue\",\n" +
                        "            \"juan\",\n" +
                        "            \"jun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"q\",\n" +
                        "        \"list\": [\n" +
                        "            \"qi\",\n" +
                        "            \"qia\",\n" +
                        "            \"qie\",\n" +
                        "            \"qiao\",\n" +
                        "            \"qiu\",\n" +
                        "            \"qian\",\n" +
                        "            \"qin\",\n" +
                        "            \"qiang\",\n" +
                        "            \"qing\",\n" +
                        "            \"qiong\",\n" +
                        "            \"qu\",\n" +
                        "            \"que\",\n" +
                        "            \"quan\",\n" +
                        "            \"qun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"x\",\n" +
                        "        \"list\": [\n" +
                        "            \"xi\",\n" +
                        "            \"xia\",\n" +
                        "            \"xie\",\n" +
                        "            \"xiao\",\n" +
                        "            \"xiu\",\n" +
                        "            \"xian\",\n" +
                        "            \"xin\",\n" +
                        "            \"xiang\",\n" +
                        "            \"xing\",\n" +
                        "            \"xiong\",\n" +
                        "            \"xu\",\n" +
                        "            \"xue\",\n" +
                        "            \"xuan\",\n" +
                        "            \"xun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"zh\",\n" +
                        "        \"list\": [\n" +
                        "            \"zhi\",\n" +
                        "            \"zha\",\n" +
                        "            \"zhe\",\n" +
                        "            \"zhai\",\n" +
                        "            \"zhei\",\n" +
                        "            \"zhao\",\n" +
                        "            \"zhou\",\n" +
                        "            \"zhan\",\n" +
                        "            \"zhen\",\n" +
                        "            \"zhang\",\n" +
                        "            \"zheng\",\n" +
                        "            \"zhong\",\n" +
                        "            \"zhu\",\n" +
                        "            \"zhua\",\n" +
                        "            \"zhuo\",\n" +
                        "            \"zhuai\",\n" +
                        "            \"zhui\",\n" +
                        "            \"zhuan\",\n" +
                        "            \"zhun\",\n" +
                        "            \"zhuang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"ch\",\n" +
                        "        \"list\": [\n" +
                        "            \"chi\",\n" +
                        "            \"cha\",\n" +
                        "            \"che\",\n" +
                        "            \"chai\",\n" +
                        "            \"chao\",\n" +
                        "            \"chou\",\n" +
                        "            \"chan\",\n" +
                        "            \"chen\",\n" +
                        "            \"chang\",\n" +
                        "            \"cheng\",\n" +
                        "            \"chong\",\n" +
                        "            \"chu\",\n" +
                        "            \"chua\",\n" +
                        "            \"chuo\",\n" +
                        "            \"chuai\",\n" +
                        "            \"chui\",\n" +
                        "            \"chuan\",\n" +
                        "            \"chun\",\n" +
                        "            \"chuang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"sh\",\n" +
                        "        \"list\": [\n" +
                        "            \"shi\",\n" +
                        "            \"sha\",\n" +
                        "            \"she\",\n" +
                        "            \"shai\",\n" +
                        "            \"shei\",\n" +
                        "            \"shao\",\n" +
                        "            \"shou\",\n" +
                        "            \"shan\",\n" +
                        "            \"shen\",\n" +
                        "            \"shang\",\n" +
                        "            \"sheng\",\n" +
                        "            \"shu\",\n" +
                        "            \"shua\",\n" +
                        "            \"shuo\",\n" +
                        "            \"shuai\",\n" +
                        "            \"shui\",\n" +
                        "            \"shuan\",\n" +
                        "            \"shun\",\n" +
                        "            \"shuang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"r\",\n" +
                        "        \"list\": [\n" +
                        "            \"ri\",\n" +
                        "            \"re\",\n" +
                        "            \"rao\",\n" +
                        "            \"rou\",\n" +
                        "            \"ran\",\n" +
                        "            \"ren\",\n" +
                        "            \"rang\",\n" +
                        "            \"reng\",\n" +
                        "            \"rong\",\n" +
                        "            \"ru\",\n" +
                        "            \"ruo\",\n" +
                        "            \"rui\",\n" +
                        "            \"ruan\",\n" +
                        "            \"run\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"z\",\n" +
                        "        \"list\": [\n" +
                        "            \"zi\",\n" +
                        "            \"za\",\n" +
                        "            \"ze\",\n" +
                        "            \"zai\",\n" +
                        "            \"zei\",\n" +
                        "            \"zao\",\n" +
                        "            \"zou\",\n" +
                        "            \"zan\",\n" +
                        "            \"zen\",\n" +
                        "            \"zang\",\n" +
                        "            \"zeng\",\n" +
                        "            \"zong\",\n" +
                        "            \"zu\",\n" +
                        "            \"zuo\",\n" +
                        "            \"zui\",\n" +
                        "            \"zuan\",\n" +
                        "            \"zun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"c\",\n" +
                        "        \"list\": [\n" +
                        "            \"ci\",\n" +
                        "            \"ca\",\n" +
                        "            \"ce\",\n" +
                        "            \"cai\",\n" +
                        "            \"cao\",\n" +
                        "            \"cou\",\n" +
                        "            \"can\",\n" +
                        "            \"cen\",\n" +
                        "            \"cang\",\n" +
                        "            \"ceng\",\n" +
                        "            \"cong\",\n" +
                        "            \"cu\",\n" +
                        "            \"cuo\",\n" +
                        "            \"cui\",\n" +
                        "            \"cuan\",\n" +
                        "            \"cun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"s\",\n" +
                        "        \"list\": [\n" +
                        "            \"si\",\n" +
                        "            \"sa\",\n" +
                        "            \"se\",\n" +
                        "            \"sai\",\n" +
                        "            \"sao\",\n" +
                        "            \"sou\",\n" +
                        "            \"san\",\n" +
                        "            \"sen\",\n" +
                        "            \"sang\",\n" +
                        "            \"seng\",\n" +
                        "            \"song\",\n" +
                        "            \"su\",\n" +
                        "            \"suo\",\n" +
                        "            \"sui\",\n" +
                        "            \"suan\",\n" +
                        "            \"sun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"y\",\n" +
                        "        \"list\": [\n" +
                        "            \"yi\",\n" +
                        "            \"ya\",\n" +
                        "            \"yo\",\n" +
                        "            \"ye\",\n" +
                        "            \"yao\",\n" +
                        "            \"you\",\n" +
                        "            \"yan\",\n" +
                        "            \"yin\",\n" +
                        "            \"yang\",\n" +
                        "            \"ying\",\n" +
                        "            \"yong\",\n" +
                        "            \"yu\",\n" +
                        "            \"yue\",\n" +
                        "            \"yuan\",\n" +
                        "            \"yun\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"w\",\n" +
                        "        \"list\": [\n" +
                        "            \"wu\",\n" +
                        "            \"wa\",\n" +
                        "            \"wo\",\n" +
                        "            \"wai\",\n" +
                        "            \"wei\",\n" +
                        "            \"wan\",\n" +
                        "            \"wen\",\n" +
                        "            \"wang\",\n" +
                        "            \"weng\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"a\",\n" +
                        "        \"list\": [\n" +
                        "            \"a\",\n" +
                        "            \"ai\",\n" +
                        "            \"ao\",\n" +
                        "            \"an\",\n" +
                        "            \"ang\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"o\",\n" +
                        "        \"list\": [\n" +
                        "            \"o\",\n" +
                        "            \"ou\"\n" +
                        "        ]\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"key\": \"e\",\n" +
                        "        \"list\": [\n" +
                        "            \"e\",\n" +
                        "            \"ei\",\n" +
                        "            \"en\",\n" +
                        "            \"eng\",\n" +
                        "            \"er\"\n" +
                        "        ]\n" +
                        "    }\n" +
                        "]"
                // Gson binds "key" and "list" to Alph by their serialized names. Setting value
                // directly requires construction on the main thread.
                val listData = Gson().fromJson(json, Array<Alph>::class.java)
                // toList copies the parsed array into a read-only List in the same order, so the
                // groups keep their JSON order: the initials first, then "a", "o" and "e". A JSON
                // syntax error makes Gson throw here, inside the property initializer, so the
                // ViewModel cannot be constructed at all.
                value = listData.toList()
            }
    /**
     * Read-only view of _list. The value is set once, during construction.
     */
    val list: LiveData<List<Alph>> = _list
}
