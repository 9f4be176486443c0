/*
 * Holds 164 constant int arrays of attribute ids for styled attribute lookups, and no methods. A
 * lookup made with one of these arrays is read by position, so entry i of the array pairs with
 * slot i of the result. Every array is in ascending numeric order with no repeats inside it, so
 * any ids beginning 0x0101 come before those beginning 0x7f03. Many ids occur in several arrays at
 * different positions, so an index worked out for one array must never be reused for another. The
 * final modifier fixes only each array reference, not its elements, and all readers share the same
 * array objects.
 */
package app.language;

/**
 * Attribute id arrays used for styled attribute lookups.
 */
public abstract class ResourceIds {

    /**
     * Twenty-nine entries, indices 0 to 28, all beginning 0x7f03. For example, 0x7f030231 sits at
     * index 13 here but at index 3 in attrIds5. The run 0x7f030144 to 0x7f030149 fills indices 3
     * to 8 here and indices 5 to 10 in attrIds154.
     */
    public static final int[] attrIds1 = new int[] {
            0x7f03004a ,0x7f030055 ,0x7f030056 ,
            0x7f030144 ,0x7f030145 ,0x7f030146 ,
            0x7f030147 ,0x7f030148 ,0x7f030149 ,
            0x7f030172 ,0x7f030185 ,0x7f030186 ,
            0x7f0301a6 ,0x7f030231 ,0x7f030239 ,
            0x7f03023f ,0x7f030240 ,0x7f030245 ,
            0x7f030258 ,0x7f030270 ,0x7f0302f2 ,
            0x7f030375 ,0x7f0303a7 ,0x7f0303ae ,
            0x7f0303af ,0x7f03042e ,0x7f030432 ,
            0x7f0304bd ,0x7f0304cb
    };

    /**
     * A single entry, so index 0 is the only valid position; 0x010100b3 is also index 0 of
     * attrIds47, attrIds81 and attrIds117.
     */
    public static final int[] attrIds2 = new int[] {
            0x010100b3
    };

    /**
     * A single entry; 0x0101013f is index 0 here and in attrIds28, but index 11 in attrIds40,
     * where eleven smaller ids come before it.
     */
    public static final int[] attrIds3 = new int[] {
            0x0101013f
    };

    /**
     * Length zero, so a lookup with it yields no slots and reading any index of the array throws
     * ArrayIndexOutOfBoundsException. It is one of five empty arrays, with attrIds15, attrIds71,
     * attrIds72 and attrIds73, and each is a separate object.
     */
    public static final int[] attrIds4 = new int[] {};

    /**
     * Six entries; five of them also occur in attrIds1, and only 0x7f0300ef, at index 2, does not,
     * so every index here differs from the one the same id has there.
     */
    public static final int[] attrIds5 = new int[] {
            0x7f03004a ,0x7f030055 ,0x7f0300ef ,
            0x7f030231 ,0x7f030432 ,0x7f0304cb
    };

    /**
     * Index 0 pairs with 0x7f0301c1 and index 1 with 0x7f03025f.
     */
    public static final int[] attrIds6 = new int[] {
            0x7f0301c1 ,0x7f03025f
    };

    /**
     * Three consecutive ids, so index equals id minus 0x7f030028; for example 0x7f03002a gives 2.
     */
    public static final int[] attrIds7 = new int[] {
            0x7f030028 ,0x7f030029 ,0x7f03002a
    };

    /**
     * Eight entries; the only one beginning 0x0101 sorts first at index 0, and the seven 0x7f03
     * ids fill indices 1 to 7.
     */
    public static final int[] attrIds8 = new int[] {
            0x010100f2 ,0x7f030099 ,0x7f03009c ,
            0x7f0302e7 ,0x7f0302e8 ,0x7f030371 ,
            0x7f0303f1 ,0x7f0303f9
    };

    /**
     * Same six values in the same order as attrIds140, but a separate object: the two compare
     * unequal with == and equal with Arrays.equals, and writing an element of one leaves the other
     * as it was.
     */
    public static final int[] attrIds9 = new int[] {
            0x0101011c ,0x01010194 ,0x01010195 ,
            0x01010196 ,0x0101030c ,0x0101030d
    };

    /**
     * 0x010100d0 at index 0 and 0x01010199 at index 1; 0x01010199 is also index 0 of attrIds11 and
     * the only entry of attrIds141.
     */
    public static final int[] attrIds10 = new int[] {
            0x010100d0 ,0x01010199
    };

    /**
     * Four entries beginning 0x0101, with 0x01010199 at index 0.
     */
    public static final int[] attrIds11 = new int[] {
            0x01010199 ,0x01010449 ,0x0101044a ,
            0x0101044b
    };

    /**
     * Nine entries: three ids beginning 0x0101 at indices 0 to 2, then six beginning 0x7f03 at 3
     * to 8, starting with 0x7f0301a6, the sole entry of attrIds50.
     */
    public static final int[] attrIds12 = new int[] {
            0x010100d4 ,0x0101048f ,0x01010540 ,
            0x7f0301a6 ,0x7f0301c2 ,0x7f0302d9 ,
            0x7f0302da ,0x7f0302db ,0x7f030421
    };

    /**
     * Four ids forming two consecutive pairs, 0x7f030418 and 0x7f030419 at indices 0 and 1, then
     * 0x7f03041d and 0x7f03041e at 2 and 3.
     */
    public static final int[] attrIds13 = new int[] {
            0x7f030418 ,0x7f030419 ,0x7f03041d ,
            0x7f03041e
    };

    /**
     * Three consecutive ids, so index equals id minus 0x7f0302d3; 0x7f0302d5 gives 2.
     */
    public static final int[] attrIds14 = new int[] {
            0x7f0302d3 ,0x7f0302d4 ,0x7f0302d5
    };

    /**
     * Empty like attrIds4; no index of it is valid.
     */
    public static final int[] attrIds15 = new int[] {};

    /**
     * Four entries; 0x01010119 at index 0, then three ids beginning 0x7f03.
     */
    public static final int[] attrIds16 = new int[] {
            0x01010119 ,0x7f03040c ,0x7f0304ba ,
            0x7f0304bb
    };

    /**
     * 0x01010142 sits at index 0 here and index 2 in attrIds145; the consecutive run 0x7f0304b4 to
     * 0x7f0304b6 fills indices 1 to 3.
     */
    public static final int[] attrIds17 = new int[] {
            0x01010142 ,0x7f0304b4 ,0x7f0304b5 ,
            0x7f0304b6
    };

    /**
     * Seven entries, all beginning 0x0101. 0x01010034 at index 0 is also the first entry of
     * attrIds19, attrIds31, attrIds100, attrIds129, attrIds130, attrIds153 and attrIds155.
     */
    public static final int[] attrIds18 = new int[] {
            0x01010034 ,0x0101016d ,0x0101016e ,
            0x0101016f ,0x01010170 ,0x01010392 ,
            0x01010393
    };

    /**
     * Twenty-two entries. The ids 0x7f030206, 0x7f030210, 0x7f03045c and 0x7f030496 sit at indices
     * 16, 17, 20 and 21 here, but at 12 to 15 in attrIds149, where they close the array.
     */
    public static final int[] attrIds19 = new int[] {
            0x01010034 ,0x7f030043 ,0x7f030044 ,
            0x7f030045 ,0x7f030046 ,0x7f030047 ,
            0x7f030192 ,0x7f030193 ,0x7f030194 ,
            0x7f030195 ,0x7f030197 ,0x7f030198 ,
            0x7f030199 ,0x7f03019a ,0x7f0301aa ,
            0x7f0301e2 ,0x7f030206 ,0x7f030210 ,
            0x7f03028c ,0x7f0302df ,0x7f03045c ,
            0x7f030496
    };

    /**
     * At 127 entries this is the longest array in the class. Two ids beginning 0x0101 take indices
     * 0 and 1, and the run 0x7f030002 to 0x7f03000e fills 2 to 14; 0x7f03000f is not in this
     * array, so 0x7f030010 lands at index 15. Inserting or removing any id shifts the index of
     * every later entry.
     */
    public static final int[] attrIds20 = new int[] {
            0x01010057 ,0x010100ae ,0x7f030002 ,
            0x7f030003 ,0x7f030004 ,0x7f030005 ,
            0x7f030006 ,0x7f030007 ,0x7f030008 ,
            0x7f030009 ,0x7f03000a ,0x7f03000b ,
            0x7f03000c ,0x7f03000d ,0x7f03000e ,
            0x7f030010 ,0x7f030011 ,0x7f030012 ,
            0x7f030013 ,0x7f030014 ,0x7f030015 ,
            0x7f030016 ,0x7f030017 ,0x7f030018 ,
            0x7f030019 ,0x7f03001a ,0x7f03001b ,
            0x7f03001c ,0x7f03001d ,0x7f03001e ,
            0x7f03001f ,0x7f030020 ,0x7f030021 ,
            0x7f030022 ,0x7f030027 ,0x7f03002c ,
            0x7f03002d ,0x7f03002e ,0x7f03002f ,
            0x7f030041 ,0x7f03007e ,0x7f030091 ,
            0x7f030092 ,0x7f030093 ,0x7f030094 ,
            0x7f030095 ,0x7f03009e ,0x7f03009f ,
            0x7f0300ba ,0x7f0300c5 ,0x7f0300fc ,
            0x7f0300fd ,0x7f0300fe ,0x7f030100 ,
            0x7f030101 ,0x7f030102 ,0x7f030103 ,
            0x7f03011c ,0x7f03011e ,0x7f030134 ,
            0x7f030153 ,0x7f030182 ,0x7f030183 ,
            0x7f030184 ,0x7f030188 ,0x7f03018d ,
            0x7f03019f ,0x7f0301a0 ,0x7f0301a3 ,
            0x7f0301a4 ,0x7f0301a5 ,0x7f03023f ,
            0x7f030252 ,0x7f0302e3 ,0x7f0302e4 ,
            0x7f0302e5 ,0x7f0302e6 ,0x7f0302e9 ,
            0x7f0302ea ,0x7f0302eb ,0x7f0302ec ,
            0x7f0302ed ,0x7f0302ee ,0x7f0302ef ,
            0x7f0302f0 ,0x7f0302f1 ,0x7f030390 ,
            0x7f030391 ,0x7f030392 ,0x7f0303a6 ,
            0x7f0303a8 ,0x7f0303b6 ,0x7f0303b8 ,
            0x7f0303b9 ,0x7f0303ba ,0x7f0303d4 ,
            0x7f0303d6 ,0x7f0303d7 ,0x7f0303d8 ,
            0x7f030404 ,0x7f030405 ,0x7f030439 ,
            0x7f030473 ,0x7f030475 ,0x7f030476 ,
            0x7f030477 ,0x7f030479 ,0x7f03047a ,
            0x7f03047b ,0x7f03047c ,0x7f030488 ,
            0x7f03048b ,0x7f0304ce ,0x7f0304cf ,
            0x7f0304d1 ,0x7f0304d2 ,0x7f0304f9 ,
            0x7f030507 ,0x7f030508 ,0x7f030509 ,
            0x7f03050a ,0x7f03050b ,0x7f03050c ,
            0x7f03050d ,0x7f03050e ,0x7f03050f ,
            0x7f030510
    };

    /**
     * Twenty-seven entries, all beginning 0x7f03. The run 0x7f030059 to 0x7f03005d fills indices 2
     * to 6, and 0x7f03005e is not listed, so 0x7f03005f is at index 7.
     */
    public static final int[] attrIds21 = new int[] {
            0x7f03003f ,0x7f03004b ,0x7f030059 ,
            0x7f03005a ,0x7f03005b ,0x7f03005c ,
            0x7f03005d ,0x7f03005f ,0x7f030060 ,
            0x7f030061 ,0x7f030062 ,0x7f030063 ,
            0x7f030064 ,0x7f030065 ,0x7f030066 ,
            0x7f030067 ,0x7f030068 ,0x7f030069 ,
            0x7f030241 ,0x7f030242 ,0x7f03028b ,
            0x7f03032c ,0x7f030330 ,0x7f03037b ,
            0x7f03037d ,0x7f0304f6 ,0x7f0304f7
    };

    /**
     * Ten entries; 0x01010139 at index 0 and nine ids beginning 0x7f03 at 1 to 9.
     */
    public static final int[] attrIds22 = new int[] {
            0x01010139 ,0x7f030236 ,0x7f030259 ,
            0x7f03025e ,0x7f030339 ,0x7f0303e9 ,
            0x7f0303eb ,0x7f0304da ,0x7f0304dd ,
            0x7f0304e4
    };

    /**
     * Seventeen entries; the consecutive run 0x7f0301d4 to 0x7f0301da fills indices 3 to 9.
     */
    public static final int[] attrIds23 = new int[] {
            0x7f03002b ,0x7f030057 ,0x7f0301a6 ,
            0x7f0301d4 ,0x7f0301d5 ,0x7f0301d6 ,
            0x7f0301d7 ,0x7f0301d8 ,0x7f0301d9 ,
            0x7f0301da ,0x7f03023a ,0x7f030335 ,
            0x7f030374 ,0x7f030388 ,0x7f03038a ,
            0x7f03038b ,0x7f0303c5
    };

    /**
     * Five entries; the last two, 0x7f0303dc and 0x7f0303e4, are the whole of attrIds97 and close
     * several other arrays too.
     */
    public static final int[] attrIds24 = new int[] {
            0x01010140 ,0x7f03013a ,0x7f03026a ,
            0x7f0303dc ,0x7f0303e4
    };

    /**
     * Twenty-four entries. Three ids beginning 0x0101 take indices 0 to 2, and 0x7f030070 to
     * 0x7f030074 take 4 to 8. 0x7f030075 is not here, it forms attrIds128 alone, so 0x7f030076 is
     * at index 9.
     */
    public static final int[] attrIds25 = new int[] {
            0x0101011f ,0x01010120 ,0x01010440 ,
            0x7f030057 ,0x7f030070 ,0x7f030071 ,
            0x7f030072 ,0x7f030073 ,0x7f030074 ,
            0x7f030076 ,0x7f030077 ,0x7f030078 ,
            0x7f030079 ,0x7f03021b ,0x7f0302f7 ,
            0x7f0302f8 ,0x7f0302f9 ,0x7f030388 ,
            0x7f03038a ,0x7f03038b ,0x7f03038f ,
            0x7f0303dc ,0x7f0303e4 ,0x7f0303e8
    };

    /**
     * A single entry, valid only at index 0.
     */
    public static final int[] attrIds26 = new int[] {
            0x7f030030
    };

    /**
     * Two entries, 0x7f0303b5 at index 0 and 0x7f0303e7 at 1.
     */
    public static final int[] attrIds27 = new int[] {
            0x7f0303b5 ,0x7f0303e7
    };

    /**
     * Thirteen entries. 0x7f03014d is index 10 here but index 3 in attrIds132, because that array
     * also holds 0x7f03014c and 0x7f03014f and has nothing before 0x7f03014a.
     */
    public static final int[] attrIds28 = new int[] {
            0x0101013f ,0x01010140 ,0x7f0300a2 ,
            0x7f0300a3 ,0x7f0300a4 ,0x7f0300a6 ,
            0x7f0300a7 ,0x7f0300a8 ,0x7f03014a ,
            0x7f03014b ,0x7f03014d ,0x7f03014e ,
            0x7f030150
    };

    /**
     * Eleven consecutive ids, so index equals id minus 0x7f0300aa; 0x7f0300b4 gives 10.
     */
    public static final int[] attrIds29 = new int[] {
            0x7f0300aa ,0x7f0300ab ,0x7f0300ac ,
            0x7f0300ad ,0x7f0300ae ,0x7f0300af ,
            0x7f0300b0 ,0x7f0300b1 ,0x7f0300b2 ,
            0x7f0300b3 ,0x7f0300b4
    };

    /**
     * Four entries; 0x01010108 at index 0, then three consecutive ids from 0x7f0300b7.
     */
    public static final int[] attrIds30 = new int[] {
            0x01010108 ,0x7f0300b7 ,0x7f0300b8 ,
            0x7f0300b9
    };

    /**
     * Forty-two entries: seven beginning 0x0101 at indices 0 to 6, then thirty-five beginning
     * 0x7f03 at 7 to 41.
     */
    public static final int[] attrIds31 = new int[] {
            0x01010034 ,0x01010095 ,0x01010098 ,
            0x010100ab ,0x0101011f ,0x0101014f ,
            0x010101e5 ,0x7f0300bd ,0x7f0300be ,
            0x7f0300c2 ,0x7f0300c3 ,0x7f0300c6 ,
            0x7f0300c7 ,0x7f0300c8 ,0x7f0300ca ,
            0x7f0300cb ,0x7f0300cc ,0x7f0300cd ,
            0x7f0300ce ,0x7f0300cf ,0x7f0300d0 ,
            0x7f0300d5 ,0x7f0300d6 ,0x7f0300d7 ,
            0x7f0300d9 ,0x7f0300e8 ,0x7f0300e9 ,
            0x7f0300ea ,0x7f0300eb ,0x7f0300ec ,
            0x7f0300ed ,0x7f0300ee ,0x7f0301b6 ,
            0x7f030237 ,0x7f030246 ,0x7f03024a ,
            0x7f0303c7 ,0x7f0303dc ,0x7f0303e4 ,
            0x7f0303ee ,0x7f03048c ,0x7f03049b
    };

    /**
     * Seven entries, all beginning 0x7f03.
     */
    public static final int[] attrIds32 = new int[] {
            0x7f0300bc ,0x7f0300d1 ,0x7f0300d2 ,
            0x7f0300d3 ,0x7f0303d9 ,0x7f0303fa ,
            0x7f0303fb
    };

    /**
     * Three entries, 0x7f03025a, 0x7f03025c and 0x7f03025d, at indices 0 to 2.
     */
    public static final int[] attrIds33 = new int[] {
            0x7f03025a ,0x7f03025c ,0x7f03025d
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds34 = new int[] {
            0x7f0300e4 ,0x7f0300e7
    };

    /**
     * Three entries; 0x7f030316 at index 1 is also the sole entry of attrIds123.
     */
    public static final int[] attrIds35 = new int[] {
            0x7f0300e5 ,0x7f030316 ,0x7f0303da
    };

    /**
     * Twenty-four entries; the consecutive run 0x7f0301c4 to 0x7f0301cb fills indices 4 to 11.
     */
    public static final int[] attrIds36 = new int[] {
            0x7f0300f3 ,0x7f0300f4 ,0x7f0300f5 ,
            0x7f030151 ,0x7f0301c4 ,0x7f0301c5 ,
            0x7f0301c6 ,0x7f0301c7 ,0x7f0301c8 ,
            0x7f0301c9 ,0x7f0301ca ,0x7f0301cb ,
            0x7f0301d3 ,0x7f030216 ,0x7f03032f ,
            0x7f0303ce ,0x7f0303d0 ,0x7f030422 ,
            0x7f0304bd ,0x7f0304bf ,0x7f0304c0 ,
            0x7f0304c7 ,0x7f0304ca ,0x7f0304cd
    };

    /**
     * Two consecutive ids at indices 0 and 1.
     */
    public static final int[] attrIds37 = new int[] {
            0x7f030295 ,0x7f030296
    };

    /**
     * Five entries, three beginning 0x0101 and then two beginning 0x7f03.
     */
    public static final int[] attrIds38 = new int[] {
            0x010101a5 ,0x0101031f ,0x01010647 ,
            0x7f030031 ,0x7f030287
    };

    /**
     * Four entries; 0x01010107 at index 0 also starts attrIds93, and the other three begin 0x7f03.
     */
    public static final int[] attrIds39 = new int[] {
            0x01010107 ,0x7f030096 ,0x7f0300a0 ,
            0x7f0300a1
    };

    /**
     * 124 entries. The 27 ids beginning 0x0101 at indices 0 to 26 match the first 27 of attrIds44
     * in value and order, but the 0x7f03 parts differ. For example, 0x7f030191 is index 35 here
     * and 34 there, because this array also holds 0x7f030140.
     */
    public static final int[] attrIds40 = new int[] {
            0x010100c4 ,0x010100d0 ,0x010100dc ,
            0x010100f4 ,0x010100f5 ,0x010100f7 ,
            0x010100f8 ,0x010100f9 ,0x010100fa ,
            0x0101011f ,0x01010120 ,0x0101013f ,
            0x01010140 ,0x0101031f ,0x01010320 ,
            0x01010321 ,0x01010322 ,0x01010323 ,
            0x01010324 ,0x01010325 ,0x01010326 ,
            0x01010327 ,0x01010328 ,0x010103b5 ,
            0x010103b6 ,0x010103fa ,0x01010440 ,
            0x7f030034 ,0x7f030037 ,0x7f03006b ,
            0x7f03006c ,0x7f03006d ,0x7f0300b6 ,
            0x7f03013f ,0x7f030140 ,0x7f030191 ,
            0x7f0301f2 ,0x7f0301f3 ,0x7f0301f4 ,
            0x7f0301f5 ,0x7f0301f6 ,0x7f0301f7 ,
            0x7f0301f8 ,0x7f0301f9 ,0x7f0301fa ,
            0x7f0301fb ,0x7f0301fc ,0x7f0301fd ,
            0x7f0301fe ,0x7f030200 ,0x7f030201 ,
            0x7f030202 ,0x7f030203 ,0x7f030204 ,
            0x7f03022d ,0x7f030297 ,0x7f030298 ,
            0x7f030299 ,0x7f03029a ,0x7f03029b ,
            0x7f03029c ,0x7f03029d ,0x7f03029e ,
            0x7f03029f ,0x7f0302a0 ,0x7f0302a1 ,
            0x7f0302a2 ,0x7f0302a3 ,0x7f0302a4 ,
            0x7f0302a5 ,0x7f0302a6 ,0x7f0302a7 ,
            0x7f0302a8 ,0x7f0302a9 ,0x7f0302aa ,
            0x7f0302ab ,0x7f0302ac ,0x7f0302ad ,
            0x7f0302ae ,0x7f0302af ,0x7f0302b0 ,
            0x7f0302b1 ,0x7f0302b2 ,0x7f0302b3 ,
            0x7f0302b4 ,0x7f0302b5 ,0x7f0302b6 ,
            0x7f0302b7 ,0x7f0302b8 ,0x7f0302b9 ,
            0x7f0302ba ,0x7f0302bb ,0x7f0302bc ,
            0x7f0302bd ,0x7f0302be ,0x7f0302bf ,
            0x7f0302c0 ,0x7f0302c1 ,0x7f0302c2 ,
            0x7f0302c3 ,0x7f0302c4 ,0x7f0302c6 ,
            0x7f0302c7 ,0x7f0302c8 ,0x7f0302c9 ,
            0x7f0302ca ,0x7f0302cb ,0x7f0302cc ,
            0x7f0302cd ,0x7f0302ce ,0x7f0302d1 ,
            0x7f0302d6 ,0x7f03036b ,0x7f03036c ,
            0x7f030398 ,0x7f03039f ,0x7f0303a4 ,
            0x7f0303b0 ,0x7f0303b1 ,0x7f0303b2 ,
            0x7f0304e7 ,0x7f0304e9 ,0x7f0304eb ,
            0x7f0304fe
    };

    /**
     * 115 entries; twenty-five ids beginning 0x0101 fill indices 0 to 24, so the first 0x7f03 id,
     * 0x7f03006b, is at index 25.
     */
    public static final int[] attrIds41 = new int[] {
            0x010100c4 ,0x010100d5 ,0x010100d6 ,
            0x010100d7 ,0x010100d8 ,0x010100d9 ,
            0x010100dc ,0x010100f4 ,0x010100f5 ,
            0x010100f6 ,0x010100f7 ,0x010100f8 ,
            0x010100f9 ,0x010100fa ,0x0101011f ,
            0x01010120 ,0x0101013f ,0x01010140 ,
            0x010103b3 ,0x010103b4 ,0x010103b5 ,
            0x010103b6 ,0x01010440 ,0x0101053b ,
            0x0101053c ,0x7f03006b ,0x7f03006c ,
            0x7f03006d ,0x7f0300b6 ,0x7f0300dd ,
            0x7f0300de ,0x7f0300df ,0x7f0300e0 ,
            0x7f0300e1 ,0x7f03013c ,0x7f03013f ,
            0x7f030140 ,0x7f0301f2 ,0x7f0301f3 ,
            0x7f0301f4 ,0x7f0301f5 ,0x7f0301f6 ,
            0x7f0301f7 ,0x7f0301f8 ,0x7f0301f9 ,
            0x7f0301fa ,0x7f0301fb ,0x7f0301fc ,
            0x7f0301fd ,0x7f0301fe ,0x7f030200 ,
            0x7f030201 ,0x7f030202 ,0x7f030203 ,
            0x7f030204 ,0x7f03022d ,0x7f03028f ,
            0x7f030297 ,0x7f030298 ,0x7f030299 ,
            0x7f03029a ,0x7f03029b ,0x7f03029c ,
            0x7f03029d ,0x7f03029e ,0x7f03029f ,
            0x7f0302a0 ,0x7f0302a1 ,0x7f0302a2 ,
            0x7f0302a3 ,0x7f0302a4 ,0x7f0302a5 ,
            0x7f0302a6 ,0x7f0302a7 ,0x7f0302a8 ,
            0x7f0302a9 ,0x7f0302aa ,0x7f0302ab ,
            0x7f0302ac ,0x7f0302ad ,0x7f0302ae ,
            0x7f0302af ,0x7f0302b0 ,0x7f0302b1 ,
            0x7f0302b2 ,0x7f0302b3 ,0x7f0302b4 ,
            0x7f0302b5 ,0x7f0302b6 ,0x7f0302b7 ,
            0x7f0302b8 ,0x7f0302b9 ,0x7f0302ba ,
            0x7f0302bb ,0x7f0302bc ,0x7f0302bd ,
            0x7f0302be ,0x7f0302bf ,0x7f0302c0 ,
            0x7f0302c1 ,0x7f0302c2 ,0x7f0302c3 ,
            0x7f0302c4 ,0x7f0302c6 ,0x7f0302c7 ,
            0x7f0302c8 ,0x7f0302c9 ,0x7f0302ca ,
            0x7f0302cb ,0x7f0302cc ,0x7f0302cd ,
            0x7f0302ce ,0x7f0302d1 ,0x7f0302d2 ,
            0x7f0302d6
    };

    /**
     * Four consecutive ids from 0x7f0303bb, so index equals id minus 0x7f0303bb.
     */
    public static final int[] attrIds42 = new int[] {
            0x7f0303bb ,0x7f0303bc ,0x7f0303bd ,
            0x7f0303be
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds43 = new int[] {
            0x7f030142 ,0x7f0303a3
    };

    /**
     * 108 entries; the leading 27 ids beginning 0x0101 line up with attrIds40 index for index, and
     * positions differ after 0x7f03013f at index 33.
     */
    public static final int[] attrIds44 = new int[] {
            0x010100c4 ,0x010100d0 ,0x010100dc ,
            0x010100f4 ,0x010100f5 ,0x010100f7 ,
            0x010100f8 ,0x010100f9 ,0x010100fa ,
            0x0101011f ,0x01010120 ,0x0101013f ,
            0x01010140 ,0x0101031f ,0x01010320 ,
            0x01010321 ,0x01010322 ,0x01010323 ,
            0x01010324 ,0x01010325 ,0x01010326 ,
            0x01010327 ,0x01010328 ,0x010103b5 ,
            0x010103b6 ,0x010103fa ,0x01010440 ,
            0x7f030034 ,0x7f030037 ,0x7f03006b ,
            0x7f03006c ,0x7f03006d ,0x7f0300b6 ,
            0x7f03013f ,0x7f030191 ,0x7f0301f2 ,
            0x7f0301f3 ,0x7f0301f4 ,0x7f0301f5 ,
            0x7f0301f6 ,0x7f0301f7 ,0x7f0301f8 ,
            0x7f0301f9 ,0x7f0301fa ,0x7f0301fb ,
            0x7f0301fc ,0x7f0301fd ,0x7f0301fe ,
            0x7f030200 ,0x7f030201 ,0x7f030202 ,
            0x7f030203 ,0x7f030204 ,0x7f03022d ,
            0x7f030297 ,0x7f030298 ,0x7f030299 ,
            0x7f03029d ,0x7f0302a1 ,0x7f0302a2 ,
            0x7f0302a3 ,0x7f0302a6 ,0x7f0302a7 ,
            0x7f0302a8 ,0x7f0302a9 ,0x7f0302aa ,
            0x7f0302ab ,0x7f0302ac ,0x7f0302ad ,
            0x7f0302ae ,0x7f0302af ,0x7f0302b0 ,
            0x7f0302b1 ,0x7f0302b4 ,0x7f0302b9 ,
            0x7f0302ba ,0x7f0302bd ,0x7f0302be ,
            0x7f0302bf ,0x7f0302c0 ,0x7f0302c1 ,
            0x7f0302c2 ,0x7f0302c3 ,0x7f0302c4 ,
            0x7f0302c6 ,0x7f0302c7 ,0x7f0302c8 ,
            0x7f0302c9 ,0x7f0302ca ,0x7f0302cb ,
            0x7f0302cc ,0x7f0302cd ,0x7f0302ce ,
            0x7f0302d1 ,0x7f0302d6 ,0x7f03036b ,
            0x7f03036c ,0x7f03036d ,0x7f030398 ,
            0x7f03039f ,0x7f0303a4 ,0x7f0303b0 ,
            0x7f0303b1 ,0x7f0303b2 ,0x7f0304e7 ,
            0x7f0304e9 ,0x7f0304eb ,0x7f0304fe
    };

    /**
     * 123 entries with 29 ids beginning 0x0101. 0x010101b5 and 0x010101b6 at indices 13 and 14 are
     * not in attrIds40, so later ids sit two places further on; 0x0101031f is index 15 here
     * against 13 there.
     */
    public static final int[] attrIds45 = new int[] {
            0x010100c4 ,0x010100d0 ,0x010100dc ,
            0x010100f4 ,0x010100f5 ,0x010100f7 ,
            0x010100f8 ,0x010100f9 ,0x010100fa ,
            0x0101011f ,0x01010120 ,0x0101013f ,
            0x01010140 ,0x010101b5 ,0x010101b6 ,
            0x0101031f ,0x01010320 ,0x01010321 ,
            0x01010322 ,0x01010323 ,0x01010324 ,
            0x01010325 ,0x01010326 ,0x01010327 ,
            0x01010328 ,0x010103b5 ,0x010103b6 ,
            0x010103fa ,0x01010440 ,0x7f030034 ,
            0x7f030037 ,0x7f03006b ,0x7f03006c ,
            0x7f03006d ,0x7f0300b6 ,0x7f03013b ,
            0x7f03013f ,0x7f030140 ,0x7f030181 ,
            0x7f030191 ,0x7f0301f2 ,0x7f0301f3 ,
            0x7f0301f4 ,0x7f0301f5 ,0x7f0301f6 ,
            0x7f0301f7 ,0x7f0301f8 ,0x7f0301f9 ,
            0x7f0301fa ,0x7f0301fb ,0x7f0301fc ,
            0x7f0301fd ,0x7f0301fe ,0x7f030200 ,
            0x7f030201 ,0x7f030202 ,0x7f030203 ,
            0x7f030204 ,0x7f03022d ,0x7f030297 ,
            0x7f030298 ,0x7f030299 ,0x7f03029a ,
            0x7f03029b ,0x7f03029c ,0x7f03029d ,
            0x7f03029e ,0x7f03029f ,0x7f0302a0 ,
            0x7f0302a1 ,0x7f0302a2 ,0x7f0302a3 ,
            0x7f0302a4 ,0x7f0302a5 ,0x7f0302a6 ,
            0x7f0302a7 ,0x7f0302a8 ,0x7f0302aa ,
            0x7f0302ab ,0x7f0302ac ,0x7f0302ad ,
            0x7f0302ae ,0x7f0302af ,0x7f0302b0 ,
            0x7f0302b1 ,0x7f0302b2 ,0x7f0302b3 ,
            0x7f0302b4 ,0x7f0302b5 ,0x7f0302b6 ,
            0x7f0302b7 ,0x7f0302b8 ,0x7f0302b9 ,
            0x7f0302ba ,0x7f0302bb ,0x7f0302bc ,
            0x7f0302bd ,0x7f0302be ,0x7f0302bf ,
            0x7f0302c1 ,0x7f0302c2 ,0x7f0302c3 ,
            0x7f0302c4 ,0x7f0302c6 ,0x7f0302c7 ,
            0x7f0302c8 ,0x7f0302c9 ,0x7f0302ca ,
            0x7f0302cb ,0x7f0302cc ,0x7f0302cd ,
            0x7f0302ce ,0x7f0302d1 ,0x7f0302d6 ,
            0x7f03036b ,0x7f03036c ,0x7f030398 ,
            0x7f03039f ,0x7f0303a4 ,0x7f0303b2 ,
            0x7f030416 ,0x7f0304e9 ,0x7f0304eb
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds46 = new int[] {
            0x7f030286 ,0x7f030420
    };

    /**
     * Seven entries; 0x010100b3 at index 0, and 0x7f0302c5 at index 4, an id that attrIds40 and
     * attrIds45 do not hold.
     */
    public static final int[] attrIds47 = new int[] {
            0x010100b3 ,0x7f030292 ,0x7f030293 ,
            0x7f030294 ,0x7f0302c5 ,0x7f0302cf ,
            0x7f0302d0
    };

    /**
     * Eleven entries. The run 0x7f03016c to 0x7f030171 fills indices 1 to 6, and 0x7f030172 is not
     * here, so 0x7f030173 is at index 7.
     */
    public static final int[] attrIds48 = new int[] {
            0x7f03003e ,0x7f03016c ,0x7f03016d ,
            0x7f03016e ,0x7f03016f ,0x7f030170 ,
            0x7f030171 ,0x7f030173 ,0x7f030174 ,
            0x7f030175 ,0x7f030337
    };

    /**
     * Eight entries, all beginning 0x7f03.
     */
    public static final int[] attrIds49 = new int[] {
            0x7f03003c ,0x7f03003d ,0x7f03006a ,
            0x7f0300fb ,0x7f030196 ,0x7f03021a ,
            0x7f030403 ,0x7f0304a1
    };

    /**
     * Only 0x7f0301a6; the same id appears at other positions in attrIds1, attrIds12, attrIds23
     * and others.
     */
    public static final int[] attrIds50 = new int[] {
            0x7f0301a6
    };

    /**
     * Seven entries; 0x7f0301a6 is at index 1 here.
     */
    public static final int[] attrIds51 = new int[] {
            0x7f0300f2 ,0x7f0301a6 ,0x7f0301cc ,
            0x7f0301cd ,0x7f030237 ,0x7f0303ee ,
            0x7f0303f2
    };

    /**
     * 0x7f03006e at index 0 and 0x7f03006f at 1; attrIds54 holds only the first, so 0x7f03006e is
     * index 0 in both.
     */
    public static final int[] attrIds52 = new int[] {
            0x7f03006e ,0x7f03006f
    };

    /**
     * Seventeen entries. 0x0101000e at index 0 also leads attrIds89, attrIds103, attrIds135 and
     * attrIds152, but it is index 1 in attrIds104.
     */
    public static final int[] attrIds53 = new int[] {
            0x0101000e ,0x7f030057 ,0x7f030058 ,
            0x7f03007d ,0x7f0301a6 ,0x7f0301b6 ,
            0x7f0301db ,0x7f0301dc ,0x7f030237 ,
            0x7f030244 ,0x7f03032e ,0x7f0303ad ,
            0x7f0303c7 ,0x7f0303dc ,0x7f0303e4 ,
            0x7f0303ee ,0x7f0304f2
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds54 = new int[] {
            0x7f03006e
    };

    /**
     * Four entries.
     */
    public static final int[] attrIds55 = new int[] {
            0x7f030243 ,0x7f03027b ,0x7f0302e0 ,
            0x7f0304f8
    };

    /**
     * Seven consecutive ids, so index equals id minus 0x7f030208; 0x7f03020e gives 6.
     */
    public static final int[] attrIds56 = new int[] {
            0x7f030208 ,0x7f030209 ,0x7f03020a ,
            0x7f03020b ,0x7f03020c ,0x7f03020d ,
            0x7f03020e
    };

    /**
     * Ten entries: five beginning 0x0101 at indices 0 to 4, then five beginning 0x7f03 at 5 to 9.
     */
    public static final int[] attrIds57 = new int[] {
            0x01010532 ,0x01010533 ,0x0101053f ,
            0x0101056f ,0x01010570 ,0x7f030205 ,
            0x7f03020f ,0x7f030210 ,0x7f030211 ,
            0x7f0304f0
    };

    /**
     * Four consecutive ids from 0x7f030212.
     */
    public static final int[] attrIds58 = new int[] {
            0x7f030212 ,0x7f030213 ,0x7f030214 ,
            0x7f030215
    };

    /**
     * Three entries; two beginning 0x0101, then 0x7f030218 at index 2.
     */
    public static final int[] attrIds59 = new int[] {
            0x01010109 ,0x01010200 ,0x7f030218
    };

    /**
     * Three entries; attrIds61 is this array without 0x010100d0, so 0x010100d1 is index 2 here and
     * index 1 there.
     */
    public static final int[] attrIds60 = new int[] {
            0x01010003 ,0x010100d0 ,0x010100d1
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds61 = new int[] {
            0x01010003 ,0x010100d1
    };

    /**
     * Twelve entries, all beginning 0x0101; the run 0x01010510 to 0x01010513 fills indices 8 to
     * 11.
     */
    public static final int[] attrIds62 = new int[] {
            0x0101019d ,0x0101019e ,0x010101a1 ,
            0x010101a2 ,0x010101a3 ,0x010101a4 ,
            0x01010201 ,0x0101020b ,0x01010510 ,
            0x01010511 ,0x01010512 ,0x01010513
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds63 = new int[] {
            0x010101a5 ,0x01010514
    };

    /**
     * Eleven consecutive ids, so index equals id minus 0x7f030222; 0x7f03022c gives 10.
     */
    public static final int[] attrIds64 = new int[] {
            0x7f030222 ,0x7f030223 ,0x7f030224 ,
            0x7f030225 ,0x7f030226 ,0x7f030227 ,
            0x7f030228 ,0x7f030229 ,0x7f03022a ,
            0x7f03022b ,0x7f03022c
    };

    /**
     * Both ids also occur in attrIds78, at indices 1 and 4 there.
     */
    public static final int[] attrIds65 = new int[] {
            0x7f03021e ,0x7f030221
    };

    /**
     * Four entries; attrIds78 holds all four, at its indices 0, 3, 7 and 8.
     */
    public static final int[] attrIds66 = new int[] {
            0x7f03021d ,0x7f030220 ,0x7f0302dd ,0x7f0302e1
    };

    /**
     * Fourteen entries, all beginning 0x7f03.
     */
    public static final int[] attrIds67 = new int[] {
            0x7f030033 ,0x7f03007a ,0x7f030090 ,
            0x7f030152 ,0x7f030167 ,0x7f030253 ,
            0x7f030254 ,0x7f030255 ,0x7f030256 ,
            0x7f030386 ,0x7f0303c9 ,0x7f0303ca ,
            0x7f0303cb ,0x7f030500
    };

    /**
     * Eight entries; the run 0x7f0302f7 to 0x7f0302f9 fills indices 0 to 2.
     */
    public static final int[] attrIds68 = new int[] {
            0x7f0302f7 ,0x7f0302f8 ,0x7f0302f9 ,
            0x7f030388 ,0x7f03038a ,0x7f03038b ,
            0x7f03038d ,0x7f03038f
    };

    /**
     * Nineteen entries; the ten consecutive ids 0x0101031f to 0x01010328 fill indices 0 to 9.
     */
    public static final int[] attrIds69 = new int[] {
            0x0101031f ,0x01010320 ,0x01010321 ,
            0x01010322 ,0x01010323 ,0x01010324 ,
            0x01010325 ,0x01010326 ,0x01010327 ,
            0x01010328 ,0x010103fa ,0x01010440 ,
            0x7f03016b ,0x7f030219 ,0x7f03036b ,
            0x7f03036d ,0x7f0304e7 ,0x7f0304e9 ,
            0x7f0304eb
    };

    /**
     * Twenty-one entries. The first sixteen match attrIds75 index for index; the last five here
     * run 0x7f030502 to 0x7f030506, and there 0x7f030501 to 0x7f030505. So 0x7f030502 is index 16
     * here and 17 there.
     */
    public static final int[] attrIds70 = new int[] {
            0x0101031f ,0x01010322 ,0x01010323 ,
            0x01010324 ,0x01010325 ,0x01010326 ,
            0x01010327 ,0x01010328 ,0x010103fa ,
            0x01010440 ,0x7f03016b ,0x7f030219 ,
            0x7f03036b ,0x7f03036d ,0x7f0304e9 ,
            0x7f0304eb ,0x7f030502 ,0x7f030503 ,
            0x7f030504 ,0x7f030505 ,0x7f030506
    };

    /**
     * Empty, length zero.
     */
    public static final int[] attrIds71 = new int[] {};

    /**
     * Empty, length zero.
     */
    public static final int[] attrIds72 = new int[] {};

    /**
     * Empty, length zero.
     */
    public static final int[] attrIds73 = new int[] {};

    /**
     * Twelve entries; the run 0x7f03039a to 0x7f03039d fills indices 6 to 9.
     */
    public static final int[] attrIds74 = new int[] {
            0x7f03016b ,0x7f030191 ,0x7f030219 ,
            0x7f030284 ,0x7f03036d ,0x7f030398 ,
            0x7f03039a ,0x7f03039b ,0x7f03039c ,
            0x7f03039d ,0x7f0303fc ,0x7f0304e9
    };

    /**
     * Twenty-one entries that share their first sixteen with attrIds70, then end with 0x7f030501
     * to 0x7f030505 at indices 16 to 20.
     */
    public static final int[] attrIds75 = new int[] {
            0x0101031f ,0x01010322 ,0x01010323 ,
            0x01010324 ,0x01010325 ,0x01010326 ,
            0x01010327 ,0x01010328 ,0x010103fa ,
            0x01010440 ,0x7f03016b ,0x7f030219 ,
            0x7f03036b ,0x7f03036d ,0x7f0304e9 ,
            0x7f0304eb ,0x7f030501 ,0x7f030502 ,
            0x7f030503 ,0x7f030504 ,0x7f030505
    };

    /**
     * Thirteen entries, all beginning 0x7f03.
     */
    public static final int[] attrIds76 = new int[] {
            0x7f030219 ,0x7f03036d ,0x7f03036e ,
            0x7f03036f ,0x7f03037e ,0x7f030380 ,
            0x7f030381 ,0x7f0304ed ,0x7f0304ee ,
            0x7f0304ef ,0x7f0304fb ,0x7f0304fc ,
            0x7f0304fd
    };

    /**
     * Seventy-six entries; nine ids beginning 0x0101 take indices 0 to 8, and the 0x7f03 ids start
     * at 9 with 0x7f03006b.
     */
    public static final int[] attrIds77 = new int[] {
            0x010100c4 ,0x010100f4 ,0x010100f5 ,
            0x010100f7 ,0x010100f8 ,0x010100f9 ,
            0x010100fa ,0x010103b5 ,0x010103b6 ,
            0x7f03006b ,0x7f03006c ,0x7f03006d ,
            0x7f0300b6 ,0x7f03013f ,0x7f030140 ,
            0x7f03022d ,0x7f030297 ,0x7f030298 ,
            0x7f030299 ,0x7f03029a ,0x7f03029b ,
            0x7f03029c ,0x7f03029d ,0x7f03029e ,
            0x7f03029f ,0x7f0302a0 ,0x7f0302a1 ,
            0x7f0302a2 ,0x7f0302a3 ,0x7f0302a4 ,
            0x7f0302a5 ,0x7f0302a6 ,0x7f0302a7 ,
            0x7f0302a8 ,0x7f0302a9 ,0x7f0302aa ,
            0x7f0302ab ,0x7f0302ac ,0x7f0302ad ,
            0x7f0302ae ,0x7f0302af ,0x7f0302b0 ,
            0x7f0302b1 ,0x7f0302b2 ,0x7f0302b3 ,
            0x7f0302b4 ,0x7f0302b5 ,0x7f0302b6 ,
            0x7f0302b7 ,0x7f0302b8 ,0x7f0302ba ,
            0x7f0302bb ,0x7f0302bc ,0x7f0302bd ,
            0x7f0302be ,0x7f0302bf ,0x7f0302c0 ,
            0x7f0302c1 ,0x7f0302c2 ,0x7f0302c3 ,
            0x7f0302c4 ,0x7f0302c6 ,0x7f0302c7 ,
            0x7f0302c8 ,0x7f0302c9 ,0x7f0302ca ,
            0x7f0302cb ,0x7f0302cc ,0x7f0302cd ,
            0x7f0302ce ,0x7f0302d1 ,0x7f0302d6 ,
            0x7f03032d ,0x7f030332 ,0x7f030338 ,
            0x7f03033c
    };

    /**
     * Eleven entries. It holds every id of attrIds65, attrIds66 and attrIds79, plus 0x7f03021f,
     * 0x7f030401 and 0x7f030424; the last two also occur in attrIds143.
     */
    public static final int[] attrIds78 = new int[] {
            0x7f03021d ,0x7f03021e ,0x7f03021f ,
            0x7f030220 ,0x7f030221 ,0x7f0302d7 ,
            0x7f0302d8 ,0x7f0302dd ,0x7f0302e1 ,
            0x7f030401 ,0x7f030424
    };

    /**
     * The same two ids sit at indices 5 and 6 of attrIds78.
     */
    public static final int[] attrIds79 = new int[] {
            0x7f0302d7 ,0x7f0302d8
    };

    /**
     * Nine entries, five beginning 0x0101 and four beginning 0x7f03.
     */
    public static final int[] attrIds80 = new int[] {
            0x010100af ,0x010100c4 ,0x01010126 ,
            0x01010127 ,0x01010128 ,0x7f030186 ,
            0x7f03018b ,0x7f030333 ,0x7f0303ec
    };

    /**
     * Four entries, all beginning 0x0101.
     */
    public static final int[] attrIds81 = new int[] {
            0x010100b3 ,0x010100f4 ,0x010100f5 ,
            0x01010181
    };

    /**
     * Three entries.
     */
    public static final int[] attrIds82 = new int[] {
            0x7f030257 ,0x7f03025b ,0x7f0304e3
    };

    /**
     * Two consecutive ids.
     */
    public static final int[] attrIds83 = new int[] {
            0x010102ac ,0x010102ad
    };

    /**
     * Three entries.
     */
    public static final int[] attrIds84 = new int[] {
            0x7f0300da ,0x7f030250 ,0x7f030251
    };

    /**
     * Five entries; the run 0x7f030050 to 0x7f030053 fills indices 0 to 3, and 0x7f030057 is at
     * index 4.
     */
    public static final int[] attrIds85 = new int[] {
            0x7f030050 ,0x7f030051 ,0x7f030052 ,
            0x7f030053 ,0x7f030057
    };

    /**
     * Six consecutive ids from 0x7f0302fa.
     */
    public static final int[] attrIds86 = new int[] {
            0x7f0302fa ,0x7f0302fb ,0x7f0302fc ,
            0x7f0302fd ,0x7f0302fe ,0x7f0302ff
    };

    /**
     * Seven entries; two beginning 0x0101, then 0x7f03019e and the run 0x7f0303f5 to 0x7f0303f8.
     */
    public static final int[] attrIds87 = new int[] {
            0x01010220 ,0x0101048c ,0x7f03019e ,
            0x7f0303f5 ,0x7f0303f6 ,0x7f0303f7 ,
            0x7f0303f8
    };

    /**
     * Twenty-two entries; six beginning 0x0101 at indices 0 to 5.
     */
    public static final int[] attrIds88 = new int[] {
            0x010100d4 ,0x010101b7 ,0x010101b8 ,
            0x010101b9 ,0x010101ba ,0x010101e5 ,
            0x7f030057 ,0x7f030058 ,0x7f03015b ,
            0x7f0301a6 ,0x7f030245 ,0x7f030247 ,
            0x7f030248 ,0x7f030249 ,0x7f03024b ,
            0x7f03024c ,0x7f0303c7 ,0x7f0303dc ,
            0x7f0303e4 ,0x7f030426 ,0x7f030427 ,
            0x7f0304cc
    };

    /**
     * Four entries; 0x0101000e at index 0.
     */
    public static final int[] attrIds89 = new int[] {
            0x0101000e ,0x7f0300bb ,0x7f0303d9 ,
            0x7f0303fb
    };

    /**
     * Eleven entries; the run 0x7f030176 to 0x7f030179 fills indices 2 to 5.
     */
    public static final int[] attrIds90 = new int[] {
            0x0101020d ,0x7f030057 ,0x7f030176 ,
            0x7f030177 ,0x7f030178 ,0x7f030179 ,
            0x7f03037a ,0x7f0303b7 ,0x7f030511 ,
            0x7f030512 ,0x7f030513
    };

    /**
     * Ten entries; the four consecutive ids 0x010101b7 to 0x010101ba fill indices 0 to 3 here and
     * 1 to 4 in attrIds88.
     */
    public static final int[] attrIds91 = new int[] {
            0x010101b7 ,0x010101b8 ,0x010101b9 ,
            0x010101ba ,0x7f030268 ,0x7f030274 ,
            0x7f030275 ,0x7f03027c ,0x7f03027d ,
            0x7f030282
    };

    /**
     * Thirteen entries; 0x010101e5 at index 0.
     */
    public static final int[] attrIds92 = new int[] {
            0x010101e5 ,0x7f0300a5 ,0x7f0300bd ,
            0x7f0300bf ,0x7f0300c0 ,0x7f0300c1 ,
            0x7f0300c2 ,0x7f0303c7 ,0x7f0303dc ,
            0x7f0303e4 ,0x7f03041a ,0x7f030426 ,
            0x7f030427
    };

    /**
     * Eleven entries. 0x01010107 at index 0 also leads attrIds39, and 0x7f0304f4 at index 10 is
     * also the last entry of attrIds96 and the only one of attrIds146.
     */
    public static final int[] attrIds93 = new int[] {
            0x01010107 ,0x7f030096 ,0x7f030098 ,
            0x7f03009a ,0x7f03009b ,0x7f0300a0 ,
            0x7f0300b5 ,0x7f0300c4 ,0x7f0301b7 ,
            0x7f0301be ,0x7f0304f4
    };

    /**
     * Two consecutive ids.
     */
    public static final int[] attrIds94 = new int[] {
            0x7f03041b ,0x7f03041c
    };

    /**
     * Five entries.
     */
    public static final int[] attrIds95 = new int[] {
            0x7f030187 ,0x7f030189 ,0x7f03018a ,
            0x7f03018c ,0x7f03028d
    };

    /**
     * Both ids also occur in attrIds93, at indices 5 and 10 there.
     */
    public static final int[] attrIds96 = new int[] {
            0x7f0300a0 ,0x7f0304f4
    };

    /**
     * This pair appears inside many arrays here, always next to each other, since no id between
     * them is listed anywhere.
     */
    public static final int[] attrIds97 = new int[] {
            0x7f0303dc ,0x7f0303e4
    };

    /**
     * Seven entries; two consecutive runs, 0x7f0304a5 to 0x7f0304a8 and 0x7f0304de to 0x7f0304e0.
     */
    public static final int[] attrIds98 = new int[] {
            0x7f0304a5 ,0x7f0304a6 ,0x7f0304a7 ,
            0x7f0304a8 ,0x7f0304de ,0x7f0304df ,
            0x7f0304e0
    };

    /**
     * Three entries; the last two, 0x0101057f and 0x7f0302df, are also indices 1 and 2 of
     * attrIds100.
     */
    public static final int[] attrIds99 = new int[] {
            0x010104b6 ,0x0101057f ,0x7f0302df
    };

    /**
     * Shares indices 1 and 2 with attrIds99 and differs only at index 0.
     */
    public static final int[] attrIds100 = new int[] {
            0x01010034 ,0x0101057f ,0x7f0302df
    };

    /**
     * Three entries.
     */
    public static final int[] attrIds101 = new int[] {
            0x7f030057 ,0x7f0300e6 ,0x7f030285
    };

    /**
     * Five entries.
     */
    public static final int[] attrIds102 = new int[] {
            0x7f0302f3 ,0x7f0302f5 ,0x7f030374 ,
            0x7f03042f ,0x7f0304be
    };

    /**
     * Six entries, all beginning 0x0101.
     */
    public static final int[] attrIds103 = new int[] {
            0x0101000e ,0x010100d0 ,0x01010194 ,
            0x010101de ,0x010101df ,0x010101e0
    };

    /**
     * Twenty-three entries: thirteen beginning 0x0101 at indices 0 to 12, then ten beginning
     * 0x7f03, with 0x7f03000f at 13.
     */
    public static final int[] attrIds104 = new int[] {
            0x01010002 ,0x0101000e ,0x010100d0 ,
            0x01010106 ,0x01010194 ,0x010101de ,
            0x010101df ,0x010101e1 ,0x010101e2 ,
            0x010101e3 ,0x010101e4 ,0x010101e5 ,
            0x0101026f ,0x7f03000f ,0x7f030023 ,
            0x7f030025 ,0x7f030032 ,0x7f030143 ,
            0x7f03024b ,0x7f03024c ,0x7f03037c ,
            0x7f0303ea ,0x7f0304d4
    };

    /**
     * Nine entries; the run 0x0101012c to 0x01010131 fills indices 1 to 6.
     */
    public static final int[] attrIds105 = new int[] {
            0x010100ae ,0x0101012c ,0x0101012d ,
            0x0101012e ,0x0101012f ,0x01010130 ,
            0x01010131 ,0x7f0303ac ,0x7f030428
    };

    /**
     * Six consecutive ids from 0x7f03033d.
     */
    public static final int[] attrIds106 = new int[] {
            0x7f03033d ,0x7f03033e ,0x7f03033f ,
            0x7f030340 ,0x7f030341 ,0x7f030342
    };

    /**
     * Ten entries, all beginning 0x7f03.
     */
    public static final int[] attrIds107 = new int[] {
            0x7f030034 ,0x7f030037 ,0x7f030191 ,
            0x7f03036a ,0x7f03036c ,0x7f030398 ,
            0x7f0303b0 ,0x7f0303b1 ,0x7f0303b2 ,
            0x7f0304e9
    };

    /**
     * Eight consecutive ids, so index equals id minus 0x7f030360.
     */
    public static final int[] attrIds108 = new int[] {
            0x7f030360 ,0x7f030361 ,0x7f030362 ,
            0x7f030363 ,0x7f030364 ,0x7f030365 ,
            0x7f030366 ,0x7f030367
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds109 = new int[] {
            0x7f03037f ,0x7f030382
    };

    /**
     * Twenty-five entries; nine beginning 0x0101 at indices 0 to 8, then sixteen beginning 0x7f03.
     */
    public static final int[] attrIds110 = new int[] {
            0x01010095 ,0x01010096 ,0x01010097 ,
            0x01010098 ,0x010100af ,0x0101014f ,
            0x01010164 ,0x010103ac ,0x01010535 ,
            0x7f03007b ,0x7f03007c ,0x7f0303cc ,
            0x7f030482 ,0x7f030483 ,0x7f030484 ,
            0x7f030485 ,0x7f030486 ,0x7f030497 ,
            0x7f030498 ,0x7f030499 ,0x7f03049a ,
            0x7f03049c ,0x7f03049d ,0x7f03049e ,
            0x7f03049f
    };

    /**
     * Six entries.
     */
    public static final int[] attrIds111 = new int[] {
            0x7f03003a ,0x7f030168 ,0x7f03028f ,
            0x7f030343 ,0x7f03036b ,0x7f0303ef
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds112 = new int[] {
            0x7f03017a ,0x7f030290
    };

    /**
     * Three consecutive ids.
     */
    public static final int[] attrIds113 = new int[] {
            0x7f030459 ,0x7f03045a ,0x7f03045b
    };

    /**
     * Five entries; three beginning 0x0101, then two beginning 0x7f03.
     */
    public static final int[] attrIds114 = new int[] {
            0x01010155 ,0x01010159 ,0x010101a5 ,
            0x7f0302f6 ,0x7f0303dc
    };

    /**
     * Sixteen entries, all beginning 0x7f03.
     */
    public static final int[] attrIds115 = new int[] {
            0x7f030026 ,0x7f030057 ,0x7f0301a6 ,
            0x7f030266 ,0x7f030267 ,0x7f03026c ,
            0x7f03026d ,0x7f030271 ,0x7f030272 ,
            0x7f030273 ,0x7f03027f ,0x7f030280 ,
            0x7f030281 ,0x7f030282 ,0x7f03028a ,
            0x7f030334
    };

    /**
     * Eight entries ending with 0x7f0303dc and 0x7f0303e4.
     */
    public static final int[] attrIds116 = new int[] {
            0x7f030230 ,0x7f03026f ,0x7f030336 ,
            0x7f030388 ,0x7f03038d ,0x7f03038f ,
            0x7f0303dc ,0x7f0303e4
    };

    /**
     * Thirty-six entries; four beginning 0x0101 at indices 0 to 3, and the 0x7f03 ids from index
     * 4.
     */
    public static final int[] attrIds117 = new int[] {
            0x010100b3 ,0x010100d4 ,0x010100dd ,
            0x0101011f ,0x7f030080 ,0x7f030189 ,
            0x7f03018a ,0x7f03019c ,0x7f0301a6 ,
            0x7f030230 ,0x7f030267 ,0x7f030269 ,
            0x7f03026b ,0x7f03026c ,0x7f03026d ,
            0x7f03026e ,0x7f030273 ,0x7f030274 ,
            0x7f030275 ,0x7f030276 ,0x7f030277 ,
            0x7f030278 ,0x7f030279 ,0x7f03027a ,
            0x7f03027e ,0x7f030280 ,0x7f030282 ,
            0x7f030283 ,0x7f030334 ,0x7f0303dc ,
            0x7f0303e4 ,0x7f030429 ,0x7f03042a ,
            0x7f03042b ,0x7f03042c ,0x7f0304d5
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds118 = new int[] {
            0x7f0300e3 ,0x7f030458
    };

    /**
     * Nineteen entries; the run 0x7f030407 to 0x7f03040b fills indices 11 to 15.
     */
    public static final int[] attrIds119 = new int[] {
            0x7f030040 ,0x7f03018e ,0x7f03018f ,
            0x7f030190 ,0x7f0302dc ,0x7f030329 ,
            0x7f030331 ,0x7f030370 ,0x7f030378 ,
            0x7f030384 ,0x7f0303c8 ,0x7f030407 ,
            0x7f030408 ,0x7f030409 ,0x7f03040a ,
            0x7f03040b ,0x7f0304d6 ,0x7f0304d7 ,
            0x7f0304d8
    };

    /**
     * Three entries.
     */
    public static final int[] attrIds120 = new int[] {
            0x01010176 ,0x010102c9 ,0x7f030385
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds121 = new int[] {
            0x7f030417
    };

    /**
     * Five entries; two beginning 0x0101 at indices 0 and 1.
     */
    public static final int[] attrIds122 = new int[] {
            0x010100dc ,0x0101031f ,0x7f0302b9 ,
            0x7f03036b ,0x7f0304fe
    };

    /**
     * A single entry; the same id is index 1 of attrIds35.
     */
    public static final int[] attrIds123 = new int[] {
            0x7f030316
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds124 = new int[] {
            0x7f03033a ,0x7f0304f5
    };

    /**
     * Two entries.
     */
    public static final int[] attrIds125 = new int[] {
            0x7f030387 ,0x7f03038e
    };

    /**
     * Twelve entries; three beginning 0x0101, then the run 0x7f0301dd to 0x7f0301e1 at indices 3
     * to 7.
     */
    public static final int[] attrIds126 = new int[] {
            0x010100c4 ,0x010100eb ,0x010100f1 ,
            0x7f0301dd ,0x7f0301de ,0x7f0301df ,
            0x7f0301e0 ,0x7f0301e1 ,0x7f030291 ,
            0x7f0303c6 ,0x7f030402 ,0x7f03040d
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds127 = new int[] {
            0x7f030260
    };

    /**
     * A single entry; this id is not in attrIds25, where the ids on either side of it are.
     */
    public static final int[] attrIds128 = new int[] {
            0x7f030075
    };

    /**
     * Thirteen entries; three beginning 0x0101 at indices 0 to 2.
     */
    public static final int[] attrIds129 = new int[] {
            0x01010034 ,0x0101014f ,0x01010150 ,
            0x7f030057 ,0x7f03017b ,0x7f03017d ,
            0x7f0301a6 ,0x7f030217 ,0x7f030238 ,
            0x7f030374 ,0x7f030426 ,0x7f030427 ,
            0x7f0304bc
    };

    /**
     * Twenty-nine entries; seven beginning 0x0101 at indices 0 to 6, then twenty-two beginning
     * 0x7f03.
     */
    public static final int[] attrIds130 = new int[] {
            0x01010034 ,0x010100da ,0x0101011f ,
            0x0101014f ,0x01010150 ,0x01010220 ,
            0x01010264 ,0x7f030035 ,0x7f030036 ,
            0x7f030042 ,0x7f030049 ,0x7f030057 ,
            0x7f0300e8 ,0x7f030139 ,0x7f03017c ,
            0x7f03021c ,0x7f030230 ,0x7f030238 ,
            0x7f03024d ,0x7f03028e ,0x7f0303b3 ,
            0x7f0303b4 ,0x7f0303d1 ,0x7f0303d2 ,
            0x7f0303d3 ,0x7f03042d ,0x7f030436 ,
            0x7f0304f3 ,0x7f0304ff
    };

    /**
     * Ten entries. 0x7f030156 to 0x7f03015a fill indices 0 to 4, and 0x7f03015b is not here, so
     * 0x7f03015c is at index 5.
     */
    public static final int[] attrIds131 = new int[] {
            0x7f030156 ,0x7f030157 ,0x7f030158 ,
            0x7f030159 ,0x7f03015a ,0x7f03015c ,
            0x7f03015d ,0x7f03015e ,0x7f03015f ,
            0x7f030160
    };

    /**
     * Eleven entries; the seven consecutive ids 0x7f03014a to 0x7f030150 fill indices 0 to 6.
     */
    public static final int[] attrIds132 = new int[] {
            0x7f03014a ,0x7f03014b ,0x7f03014c ,
            0x7f03014d ,0x7f03014e ,0x7f03014f ,
            0x7f030150 ,0x7f0303dc ,0x7f0303e4 ,
            0x7f030426 ,0x7f030427
    };

    /**
     * Eight entries; three beginning 0x0101, then five beginning 0x7f03.
     */
    public static final int[] attrIds133 = new int[] {
            0x0101011f ,0x01010120 ,0x01010440 ,
            0x7f030057 ,0x7f030070 ,0x7f030155 ,
            0x7f0303dc ,0x7f0303e4
    };

    /**
     * Three entries.
     */
    public static final int[] attrIds134 = new int[] {
            0x7f03009d ,0x7f030124 ,0x7f0303cd
    };

    /**
     * Thirty entries; five beginning 0x0101 at indices 0 to 4, then twenty-five beginning 0x7f03.
     */
    public static final int[] attrIds135 = new int[] {
            0x0101000e ,0x01010024 ,0x01010146 ,
            0x010102de ,0x010102df ,0x7f03022e ,
            0x7f03022f ,0x7f030288 ,0x7f030289 ,
            0x7f03033b ,0x7f0304a2 ,0x7f0304a3 ,
            0x7f0304a4 ,0x7f0304a9 ,0x7f0304aa ,
            0x7f0304ab ,0x7f0304af ,0x7f0304b0 ,
            0x7f0304b1 ,0x7f0304b2 ,0x7f0304b3 ,
            0x7f0304b7 ,0x7f0304b8 ,0x7f0304b9 ,
            0x7f0304da ,0x7f0304db ,0x7f0304dc ,
            0x7f0304e1 ,0x7f0304e2 ,0x7f0304e3
    };

    /**
     * Three consecutive ids.
     */
    public static final int[] attrIds136 = new int[] {
            0x7f0303fe ,0x7f0303ff ,0x7f030400
    };

    /**
     * Ten entries; 0x0101011f at index 0.
     */
    public static final int[] attrIds137 = new int[] {
            0x0101011f ,0x7f030024 ,0x7f030038 ,
            0x7f030054 ,0x7f030057 ,0x7f030058 ,
            0x7f0301a6 ,0x7f03032a ,0x7f0303dc ,
            0x7f0303e4
    };

    /**
     * Five entries; four beginning 0x0101, then 0x7f0303a7 at index 4.
     */
    public static final int[] attrIds138 = new int[] {
            0x010100b2 ,0x01010176 ,0x0101017b ,
            0x01010262 ,0x7f0303a7
    };

    /**
     * Two entries; 0x7f030141 at index 1 also leads attrIds158.
     */
    public static final int[] attrIds139 = new int[] {
            0x010100d0 ,0x7f030141
    };

    /**
     * Equal in value and order to attrIds9 but a different object, so each must be edited on its
     * own.
     */
    public static final int[] attrIds140 = new int[] {
            0x0101011c ,0x01010194 ,0x01010195 ,
            0x01010196 ,0x0101030c ,0x0101030d
    };

    /**
     * A single entry, also index 1 of attrIds10.
     */
    public static final int[] attrIds141 = new int[] {
            0x01010199
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds142 = new int[] {
            0x7f03017e
    };

    /**
     * Six entries; the run 0x7f030423 to 0x7f030425 fills indices 3 to 5.
     */
    public static final int[] attrIds143 = new int[] {
            0x7f030261 ,0x7f0303c4 ,0x7f030401 ,
            0x7f030423 ,0x7f030424 ,0x7f030425
    };

    /**
     * Ten entries; the run 0x7f03004b to 0x7f03004f fills indices 0 to 4.
     */
    public static final int[] attrIds144 = new int[] {
            0x7f03004b ,0x7f03004c ,0x7f03004d ,
            0x7f03004e ,0x7f03004f ,0x7f0302de ,
            0x7f0303d5 ,0x7f030487 ,0x7f030489 ,
            0x7f03048a
    };

    /**
     * Fourteen entries; three beginning 0x0101, with 0x01010142 at index 2.
     */
    public static final int[] attrIds145 = new int[] {
            0x01010124 ,0x01010125 ,0x01010142 ,
            0x7f0303f0 ,0x7f030406 ,0x7f030437 ,
            0x7f030438 ,0x7f03043a ,0x7f0304ac ,
            0x7f0304ad ,0x7f0304ae ,0x7f0304d9 ,
            0x7f0304e5 ,0x7f0304e6
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds146 = new int[] {
            0x7f0304f4
    };

    /**
     * Three entries, all beginning 0x0101.
     */
    public static final int[] attrIds147 = new int[] {
            0x01010002 ,0x010100f2 ,0x0101014f
    };

    /**
     * Twenty-seven entries. The run 0x7f03043b to 0x7f030450 fills indices 0 to 21; then
     * 0x7f030452 and 0x7f030453 take 22 and 23, and 0x7f030455 to 0x7f030457 take 24 to 26.
     */
    public static final int[] attrIds148 = new int[] {
            0x7f03043b ,0x7f03043c ,0x7f03043d ,
            0x7f03043e ,0x7f03043f ,0x7f030440 ,
            0x7f030441 ,0x7f030442 ,0x7f030443 ,
            0x7f030444 ,0x7f030445 ,0x7f030446 ,
            0x7f030447 ,0x7f030448 ,0x7f030449 ,
            0x7f03044a ,0x7f03044b ,0x7f03044c ,
            0x7f03044d ,0x7f03044e ,0x7f03044f ,
            0x7f030450 ,0x7f030452 ,0x7f030453 ,
            0x7f030455 ,0x7f030456 ,0x7f030457
    };

    /**
     * Sixteen entries; twelve beginning 0x0101 at indices 0 to 11, then four beginning 0x7f03 at
     * 12 to 15.
     */
    public static final int[] attrIds149 = new int[] {
            0x01010095 ,0x01010096 ,0x01010097 ,
            0x01010098 ,0x0101009a ,0x0101009b ,
            0x01010161 ,0x01010162 ,0x01010163 ,
            0x01010164 ,0x010103ac ,0x01010585 ,
            0x7f030206 ,0x7f030210 ,0x7f03045c ,
            0x7f030496
    };

    /**
     * Fourteen entries; nine beginning 0x0101, then five beginning 0x7f03.
     */
    public static final int[] attrIds150 = new int[] {
            0x01010095 ,0x01010096 ,0x01010097 ,
            0x0101014f ,0x01010161 ,0x01010162 ,
            0x01010163 ,0x01010164 ,0x010103ac ,
            0x7f03007b ,0x7f03007c ,0x7f03048d ,
            0x7f030497 ,0x7f030498
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds151 = new int[] {
            0x7f030491
    };

    /**
     * Seventy-four entries; seven beginning 0x0101 at indices 0 to 6, and the eleven consecutive
     * ids 0x7f030085 to 0x7f03008f at 7 to 17.
     */
    public static final int[] attrIds152 = new int[] {
            0x0101000e ,0x0101009a ,0x0101011f ,
            0x0101013f ,0x01010150 ,0x01010157 ,
            0x0101015a ,0x7f030085 ,0x7f030086 ,
            0x7f030087 ,0x7f030088 ,0x7f030089 ,
            0x7f03008a ,0x7f03008b ,0x7f03008c ,
            0x7f03008d ,0x7f03008e ,0x7f03008f ,
            0x7f030161 ,0x7f030162 ,0x7f030163 ,
            0x7f030164 ,0x7f030165 ,0x7f030166 ,
            0x7f030169 ,0x7f03016a ,0x7f0301ac ,
            0x7f0301ad ,0x7f0301ae ,0x7f0301af ,
            0x7f0301b0 ,0x7f0301b1 ,0x7f0301b2 ,
            0x7f0301b3 ,0x7f0301b8 ,0x7f0301b9 ,
            0x7f0301ba ,0x7f0301bb ,0x7f0301bc ,
            0x7f0301bd ,0x7f0301bf ,0x7f0301c0 ,
            0x7f0301c3 ,0x7f030232 ,0x7f030233 ,
            0x7f030234 ,0x7f030235 ,0x7f03023b ,
            0x7f03023c ,0x7f03023d ,0x7f03023e ,
            0x7f030393 ,0x7f030394 ,0x7f030395 ,
            0x7f030396 ,0x7f030397 ,0x7f0303a0 ,
            0x7f0303a1 ,0x7f0303a2 ,0x7f0303a9 ,
            0x7f0303aa ,0x7f0303ab ,0x7f0303dc ,
            0x7f0303e4 ,0x7f03040f ,0x7f030410 ,
            0x7f030411 ,0x7f030412 ,0x7f030413 ,
            0x7f030414 ,0x7f030415 ,0x7f030433 ,
            0x7f030434 ,0x7f030435
    };

    /**
     * Three entries; 0x01010034 at index 0.
     */
    public static final int[] attrIds153 = new int[] {
            0x01010034 ,0x7f0301b4 ,0x7f0301b5
    };

    /**
     * Thirty entries; the run 0x7f030144 to 0x7f030149 fills indices 5 to 10 here, against 3 to 8
     * in attrIds1.
     */
    public static final int[] attrIds154 = new int[] {
            0x010100af ,0x01010140 ,0x7f030097 ,
            0x7f0300f0 ,0x7f0300f1 ,0x7f030144 ,
            0x7f030145 ,0x7f030146 ,0x7f030147 ,
            0x7f030148 ,0x7f030149 ,0x7f0302f2 ,
            0x7f0302f4 ,0x7f03032b ,0x7f030334 ,
            0x7f030372 ,0x7f030373 ,0x7f0303a7 ,
            0x7f03042e ,0x7f030430 ,0x7f030431 ,
            0x7f0304bd ,0x7f0304c1 ,0x7f0304c2 ,
            0x7f0304c3 ,0x7f0304c4 ,0x7f0304c5 ,
            0x7f0304c6 ,0x7f0304c8 ,0x7f0304c9
    };

    /**
     * Nine entries; seven beginning 0x0101, then two beginning 0x7f03.
     */
    public static final int[] attrIds155 = new int[] {
            0x01010034 ,0x01010098 ,0x010100d5 ,
            0x010100f6 ,0x0101013f ,0x01010140 ,
            0x0101014f ,0x7f030057 ,0x7f0303ed
    };

    /**
     * Twelve entries; eleven beginning 0x0101 at indices 0 to 10, then 0x7f0304e7 at 11.
     */
    public static final int[] attrIds156 = new int[] {
            0x01010320 ,0x01010321 ,0x01010322 ,
            0x01010323 ,0x01010324 ,0x01010325 ,
            0x01010326 ,0x01010327 ,0x01010328 ,
            0x010103fa ,0x01010440 ,0x7f0304e7
    };

    /**
     * Eleven entries; 0x010100d0 at index 0.
     */
    public static final int[] attrIds157 = new int[] {
            0x010100d0 ,0x7f030048 ,0x7f03013d ,
            0x7f03013e ,0x7f0301a1 ,0x7f030290 ,
            0x7f030368 ,0x7f030398 ,0x7f03040e ,
            0x7f0304e8 ,0x7f0304ea
    };

    /**
     * Five entries; 0x7f030141 at index 0, then the run 0x7f0303c0 to 0x7f0303c3.
     */
    public static final int[] attrIds158 = new int[] {
            0x7f030141 ,0x7f0303c0 ,0x7f0303c1 ,
            0x7f0303c2 ,0x7f0303c3
    };

    /**
     * Five entries; two beginning 0x0101, then three beginning 0x7f03.
     */
    public static final int[] attrIds159 = new int[] {
            0x01010000 ,0x010100da ,0x7f030389 ,
            0x7f03038c ,0x7f0304a0
    };

    /**
     * Three entries; 0x010100d4 at index 0.
     */
    public static final int[] attrIds160 = new int[] {
            0x010100d4 ,0x7f030057 ,0x7f030058
    };

    /**
     * A single entry.
     */
    public static final int[] attrIds161 = new int[] {
            0x010100c4
    };

    /**
     * Three entries, all beginning 0x0101.
     */
    public static final int[] attrIds162 = new int[] {
            0x010100d0 ,0x010100f2 ,0x010100f3
    };

    /**
     * Fifteen entries; 0x010100d0 at index 0, and 0x7f030000 and 0x7f030001 at indices 1 and 2.
     */
    public static final int[] attrIds163 = new int[] {
            0x010100d0 ,0x7f030000 ,0x7f030001 ,
            0x7f0300e2 ,0x7f0301a1 ,0x7f03024e ,
            0x7f03024f ,0x7f030368 ,0x7f03036d ,
            0x7f030383 ,0x7f030398 ,0x7f0303db ,
            0x7f0304e8 ,0x7f0304f1 ,0x7f0304fa
    };

    /**
     * A single entry; the same id is index 34 of attrIds41.
     */
    public static final int[] attrIds164 = new int[] {
            0x7f03013c
    };

}
