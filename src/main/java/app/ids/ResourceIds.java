/*
 * Holds a flat table of 342 named int constants and nothing else: there are no methods, no state
 * that changes and no order of calls to respect. Each field is public, static and final with a
 * literal initializer, so Java treats it as a constant variable and copies its value into every
 * class that reads it when that class is compiled, instead of looking it up at run time. Across
 * the whole list the values rise strictly in declaration order, from 2131296270 to 2131297232, so
 * no two names share a value. The names follow a fixed letter-and-digit sequence that is
 * independent of the values they hold.
 */
package app.ids;

/**
 * The class is final, so it cannot be subclassed, and no field needs an instance: every constant
 * is reached through the class name. Because readers hold inlined copies, editing a value here has
 * no effect on classes already compiled against the old value until those classes are rebuilt too.
 * Renaming or deleting a field instead breaks their compilation at once, so that kind of edit
 * shows up immediately.
 */
public final class ResourceIds {
    /**
     * The first block runs resIdLowerA through resIdLowerZ, then resIdUpperA through resIdUpperZ.
     * Later blocks repeat the same 52-name cycle with a digit suffix 0 to 4, and a last block with
     * suffix 5 stops at resIdUpperD, giving 52 + 5 × 52 + 30 = 342 fields. A name carries only its
     * place in this cycle, not its value: resIdLowerA holds 2131296270 while its neighbour
     * resIdLowerB holds 2131296325, a step of 55, the widest in the table.
     */
    public final static int resIdLowerA = 2131296270;
    public final static int resIdLowerB = 2131296325;
    public final static int resIdLowerC = 2131296326;
    public final static int resIdLowerD = 2131296327;
    public final static int resIdLowerE = 2131296328;
    public final static int resIdLowerF = 2131296329;
    public final static int resIdLowerG = 2131296330;
    public final static int resIdLowerH = 2131296333;
    public final static int resIdLowerI = 2131296336;
    public final static int resIdLowerJ = 2131296338;
    public final static int resIdLowerK = 2131296339;
    public final static int resIdLowerL = 2131296340;
    public final static int resIdLowerM = 2131296358;
    public final static int resIdLowerN = 2131296360;
    public final static int resIdLowerO = 2131296361;
    public final static int resIdLowerP = 2131296362;
    public final static int resIdLowerQ = 2131296367;
    public final static int resIdLowerR = 2131296369;
    public final static int resIdLowerS = 2131296388;
    public final static int resIdLowerT = 2131296397;
    public final static int resIdLowerU = 2131296398;
    public final static int resIdLowerV = 2131296399;
    public final static int resIdLowerW = 2131296400;
    public final static int resIdLowerX = 2131296417;
    public final static int resIdLowerY = 2131296418;
    public final static int resIdLowerZ = 2131296421;
    /**
     * Values keep rising across the switch from lower-case to upper-case names: resIdLowerZ is
     * 2131296421 and resIdUpperA is 2131296422, one more. Steps between neighbours vary from 1 up
     * to 47 in this block (resIdUpperD 2131296443 to resIdUpperE 2131296490), so no value can be
     * worked out from its name or index. Each must be read from its own declaration.
     */
    public final static int resIdUpperA = 2131296422;
    public final static int resIdUpperB = 2131296430;
    public final static int resIdUpperC = 2131296432;
    public final static int resIdUpperD = 2131296443;
    public final static int resIdUpperE = 2131296490;
    public final static int resIdUpperF = 2131296491;
    public final static int resIdUpperG = 2131296492;
    public final static int resIdUpperH = 2131296493;
    public final static int resIdUpperI = 2131296496;
    public final static int resIdUpperJ = 2131296497;
    public final static int resIdUpperK = 2131296505;
    public final static int resIdUpperL = 2131296507;
    public final static int resIdUpperM = 2131296514;
    public final static int resIdUpperN = 2131296515;
    public final static int resIdUpperO = 2131296516;
    public final static int resIdUpperP = 2131296521;
    public final static int resIdUpperQ = 2131296522;
    public final static int resIdUpperR = 2131296526;
    public final static int resIdUpperS = 2131296527;
    public final static int resIdUpperT = 2131296532;
    public final static int resIdUpperU = 2131296533;
    public final static int resIdUpperV = 2131296534;
    public final static int resIdUpperW = 2131296536;
    public final static int resIdUpperX = 2131296538;
    public final static int resIdUpperY = 2131296539;
    public final static int resIdUpperZ = 2131296541;
    /**
     * The suffix-0 cycle starts directly after resIdUpperZ, at 2131296541 to 2131296542. A new
     * constant placed where its value fits keeps the strict ascending order that every pair of
     * neighbours satisfies now. That order lets a reader confirm that all values are distinct by
     * comparing each one only with the one above it.
     */
    public final static int resIdLowerA0 = 2131296542;
    public final static int resIdLowerB0 = 2131296543;
    public final static int resIdLowerC0 = 2131296544;
    public final static int resIdLowerD0 = 2131296551;
    public final static int resIdLowerE0 = 2131296553;
    public final static int resIdLowerF0 = 2131296557;
    public final static int resIdLowerG0 = 2131296558;
    public final static int resIdLowerH0 = 2131296561;
    public final static int resIdLowerI0 = 2131296562;
    public final static int resIdLowerJ0 = 2131296563;
    public final static int resIdLowerK0 = 2131296564;
    public final static int resIdLowerL0 = 2131296565;
    public final static int resIdLowerM0 = 2131296567;
    public final static int resIdLowerN0 = 2131296568;
    public final static int resIdLowerO0 = 2131296569;
    public final static int resIdLowerP0 = 2131296570;
    public final static int resIdLowerQ0 = 2131296573;
    public final static int resIdLowerR0 = 2131296574;
    public final static int resIdLowerS0 = 2131296579;
    public final static int resIdLowerT0 = 2131296580;
    public final static int resIdLowerU0 = 2131296581;
    public final static int resIdLowerV0 = 2131296582;
    public final static int resIdLowerW0 = 2131296594;
    public final static int resIdLowerX0 = 2131296597;
    public final static int resIdLowerY0 = 2131296600;
    public final static int resIdLowerZ0 = 2131296603;
    /**
     * Runs of consecutive values sit beside jumps. For example, resIdUpperI0 through resIdUpperP0
     * climb by one from 2131296617 to 2131296624, and the next step to resIdUpperQ0 at 2131296640
     * is 16. Nothing in this class gives the jumps any meaning.
     */
    public final static int resIdUpperA0 = 2131296604;
    public final static int resIdUpperB0 = 2131296605;
    public final static int resIdUpperC0 = 2131296606;
    public final static int resIdUpperD0 = 2131296609;
    public final static int resIdUpperE0 = 2131296610;
    public final static int resIdUpperF0 = 2131296611;
    public final static int resIdUpperG0 = 2131296612;
    public final static int resIdUpperH0 = 2131296614;
    public final static int resIdUpperI0 = 2131296617;
    public final static int resIdUpperJ0 = 2131296618;
    public final static int resIdUpperK0 = 2131296619;
    public final static int resIdUpperL0 = 2131296620;
    public final static int resIdUpperM0 = 2131296621;
    public final static int resIdUpperN0 = 2131296622;
    public final static int resIdUpperO0 = 2131296623;
    public final static int resIdUpperP0 = 2131296624;
    public final static int resIdUpperQ0 = 2131296640;
    public final static int resIdUpperR0 = 2131296641;
    public final static int resIdUpperS0 = 2131296642;
    public final static int resIdUpperT0 = 2131296643;
    public final static int resIdUpperU0 = 2131296648;
    public final static int resIdUpperV0 = 2131296649;
    public final static int resIdUpperW0 = 2131296650;
    public final static int resIdUpperX0 = 2131296651;
    public final static int resIdUpperY0 = 2131296652;
    public final static int resIdUpperZ0 = 2131296653;
    /**
     * Every field is a constant variable of type int, so any of them may appear as a case label in
     * a switch statement. Since all 342 values differ, any mix of them in one switch compiles
     * without a duplicate-label error.
     */
    public final static int resIdLowerA1 = 2131296654;
    public final static int resIdLowerB1 = 2131296655;
    public final static int resIdLowerC1 = 2131296657;
    public final static int resIdLowerD1 = 2131296658;
    public final static int resIdLowerE1 = 2131296659;
    public final static int resIdLowerF1 = 2131296660;
    public final static int resIdLowerG1 = 2131296661;
    public final static int resIdLowerH1 = 2131296662;
    public final static int resIdLowerI1 = 2131296665;
    public final static int resIdLowerJ1 = 2131296666;
    public final static int resIdLowerK1 = 2131296667;
    public final static int resIdLowerL1 = 2131296668;
    public final static int resIdLowerM1 = 2131296669;
    public final static int resIdLowerN1 = 2131296670;
    public final static int resIdLowerO1 = 2131296671;
    public final static int resIdLowerP1 = 2131296672;
    public final static int resIdLowerQ1 = 2131296686;
    public final static int resIdLowerR1 = 2131296687;
    public final static int resIdLowerS1 = 2131296688;
    public final static int resIdLowerT1 = 2131296689;
    public final static int resIdLowerU1 = 2131296690;
    public final static int resIdLowerV1 = 2131296691;
    public final static int resIdLowerW1 = 2131296692;
    public final static int resIdLowerX1 = 2131296699;
    public final static int resIdLowerY1 = 2131296700;
    public final static int resIdLowerZ1 = 2131296701;
    public final static int resIdUpperA1 = 2131296703;
    public final static int resIdUpperB1 = 2131296704;
    public final static int resIdUpperC1 = 2131296705;
    public final static int resIdUpperD1 = 2131296706;
    public final static int resIdUpperE1 = 2131296709;
    public final static int resIdUpperF1 = 2131296710;
    public final static int resIdUpperG1 = 2131296711;
    public final static int resIdUpperH1 = 2131296714;
    public final static int resIdUpperI1 = 2131296715;
    public final static int resIdUpperJ1 = 2131296719;
    public final static int resIdUpperK1 = 2131296721;
    public final static int resIdUpperL1 = 2131296722;
    public final static int resIdUpperM1 = 2131296723;
    public final static int resIdUpperN1 = 2131296724;
    public final static int resIdUpperO1 = 2131296725;
    public final static int resIdUpperP1 = 2131296726;
    /**
     * The step from resIdUpperP1 (2131296726) to resIdUpperQ1 (2131296754) is 28, and a step of 37
     * follows soon after, from resIdUpperT1 (2131296766) to resIdUpperU1 (2131296803). This is
     * another place where neighbouring names are far apart in value.
     */
    public final static int resIdUpperQ1 = 2131296754;
    public final static int resIdUpperR1 = 2131296764;
    public final static int resIdUpperS1 = 2131296765;
    public final static int resIdUpperT1 = 2131296766;
    public final static int resIdUpperU1 = 2131296803;
    public final static int resIdUpperV1 = 2131296805;
    public final static int resIdUpperW1 = 2131296807;
    public final static int resIdUpperX1 = 2131296808;
    public final static int resIdUpperY1 = 2131296809;
    public final static int resIdUpperZ1 = 2131296810;
    /**
     * The suffix-2 cycle begins at 2131296819, nine above resIdUpperZ1 at 2131296810. Because
     * blocks are declared in suffix order and values only rise, every suffix-2 value is larger
     * than every suffix-1 value.
     */
    public final static int resIdLowerA2 = 2131296819;
    public final static int resIdLowerB2 = 2131296820;
    public final static int resIdLowerC2 = 2131296824;
    public final static int resIdLowerD2 = 2131296825;
    public final static int resIdLowerE2 = 2131296826;
    public final static int resIdLowerF2 = 2131296829;
    public final static int resIdLowerG2 = 2131296830;
    public final static int resIdLowerH2 = 2131296831;
    public final static int resIdLowerI2 = 2131296832;
    public final static int resIdLowerJ2 = 2131296833;
    public final static int resIdLowerK2 = 2131296834;
    public final static int resIdLowerL2 = 2131296835;
    public final static int resIdLowerM2 = 2131296836;
    public final static int resIdLowerN2 = 2131296837;
    public final static int resIdLowerO2 = 2131296841;
    public final static int resIdLowerP2 = 2131296842;
    public final static int resIdLowerQ2 = 2131296843;
    public final static int resIdLowerR2 = 2131296844;
    public final static int resIdLowerS2 = 2131296855;
    public final static int resIdLowerT2 = 2131296856;
    public final static int resIdLowerU2 = 2131296857;
    public final static int resIdLowerV2 = 2131296858;
    public final static int resIdLowerW2 = 2131296859;
    public final static int resIdLowerX2 = 2131296861;
    public final static int resIdLowerY2 = 2131296862;
    public final static int resIdLowerZ2 = 2131296863;
    /**
     * No field is initialised from another, so changing one value never moves any other. A
     * carelessly chosen replacement can, however, break the ascending order or equal a value
     * already used elsewhere in the list.
     */
    public final static int resIdUpperA2 = 2131296864;
    public final static int resIdUpperB2 = 2131296866;
    public final static int resIdUpperC2 = 2131296867;
    public final static int resIdUpperD2 = 2131296868;
    public final static int resIdUpperE2 = 2131296869;
    public final static int resIdUpperF2 = 2131296870;
    public final static int resIdUpperG2 = 2131296871;
    public final static int resIdUpperH2 = 2131296875;
    public final static int resIdUpperI2 = 2131296876;
    public final static int resIdUpperJ2 = 2131296877;
    public final static int resIdUpperK2 = 2131296879;
    public final static int resIdUpperL2 = 2131296883;
    public final static int resIdUpperM2 = 2131296884;
    public final static int resIdUpperN2 = 2131296885;
    public final static int resIdUpperO2 = 2131296886;
    public final static int resIdUpperP2 = 2131296887;
    public final static int resIdUpperQ2 = 2131296888;
    public final static int resIdUpperR2 = 2131296890;
    public final static int resIdUpperS2 = 2131296891;
    public final static int resIdUpperT2 = 2131296892;
    public final static int resIdUpperU2 = 2131296894;
    public final static int resIdUpperV2 = 2131296895;
    public final static int resIdUpperW2 = 2131296896;
    public final static int resIdUpperX2 = 2131296897;
    public final static int resIdUpperY2 = 2131296898;
    public final static int resIdUpperZ2 = 2131296899;
    /**
     * The suffix-3 cycle opens at 2131296900 with eight consecutive values through resIdLowerH3 at
     * 2131296907. After that the step pattern is irregular again, for example 14 from resIdLowerN3
     * (2131296914) to resIdLowerO3 (2131296922).
     */
    public final static int resIdLowerA3 = 2131296900;
    public final static int resIdLowerB3 = 2131296901;
    public final static int resIdLowerC3 = 2131296902;
    public final static int resIdLowerD3 = 2131296903;
    public final static int resIdLowerE3 = 2131296904;
    public final static int resIdLowerF3 = 2131296905;
    public final static int resIdLowerG3 = 2131296906;
    public final static int resIdLowerH3 = 2131296907;
    public final static int resIdLowerI3 = 2131296909;
    public final static int resIdLowerJ3 = 2131296910;
    public final static int resIdLowerK3 = 2131296911;
    public final static int resIdLowerL3 = 2131296912;
    public final static int resIdLowerM3 = 2131296913;
    public final static int resIdLowerN3 = 2131296914;
    public final static int resIdLowerO3 = 2131296922;
    public final static int resIdLowerP3 = 2131296923;
    public final static int resIdLowerQ3 = 2131296925;
    public final static int resIdLowerR3 = 2131296926;
    public final static int resIdLowerS3 = 2131296928;
    public final static int resIdLowerT3 = 2131296929;
    public final static int resIdLowerU3 = 2131296930;
    public final static int resIdLowerV3 = 2131296931;
    public final static int resIdLowerW3 = 2131296933;
    public final static int resIdLowerX3 = 2131296934;
    public final static int resIdLowerY3 = 2131296936;
    public final static int resIdLowerZ3 = 2131296937;
    /**
     * resIdUpperA3 to resIdUpperD3 run 2131296938, 2131296939, 2131296941, 2131296942, then jump 8
     * to resIdUpperE3 at 2131296950. Within a cycle the step sizes carry no pattern, but across
     * cycles the order holds: a higher suffix always means higher values.
     */
    public final static int resIdUpperA3 = 2131296938;
    public final static int resIdUpperB3 = 2131296939;
    public final static int resIdUpperC3 = 2131296941;
    public final static int resIdUpperD3 = 2131296942;
    public final static int resIdUpperE3 = 2131296950;
    public final static int resIdUpperF3 = 2131296951;
    public final static int resIdUpperG3 = 2131296953;
    public final static int resIdUpperH3 = 2131296955;
    public final static int resIdUpperI3 = 2131296956;
    public final static int resIdUpperJ3 = 2131296957;
    public final static int resIdUpperK3 = 2131296958;
    public final static int resIdUpperL3 = 2131296959;
    public final static int resIdUpperM3 = 2131296960;
    public final static int resIdUpperN3 = 2131296961;
    public final static int resIdUpperO3 = 2131296963;
    public final static int resIdUpperP3 = 2131296964;
    public final static int resIdUpperQ3 = 2131296965;
    public final static int resIdUpperR3 = 2131296968;
    public final static int resIdUpperS3 = 2131296969;
    public final static int resIdUpperT3 = 2131296970;
    public final static int resIdUpperU3 = 2131296972;
    public final static int resIdUpperV3 = 2131296980;
    public final static int resIdUpperW3 = 2131296981;
    public final static int resIdUpperX3 = 2131296982;
    public final static int resIdUpperY3 = 2131296983;
    public final static int resIdUpperZ3 = 2131296984;
    /**
     * The suffix-4 cycle opens with the longest unbroken runs in the table. resIdLowerA4 through
     * resIdLowerI4 are the nine values 2131296985 to 2131296993, and resIdLowerJ4 through
     * resIdLowerV4 are the thirteen values 2131296997 to 2131297009.
     */
    public final static int resIdLowerA4 = 2131296985;
    public final static int resIdLowerB4 = 2131296986;
    public final static int resIdLowerC4 = 2131296987;
    public final static int resIdLowerD4 = 2131296988;
    public final static int resIdLowerE4 = 2131296989;
    public final static int resIdLowerF4 = 2131296990;
    public final static int resIdLowerG4 = 2131296991;
    public final static int resIdLowerH4 = 2131296992;
    public final static int resIdLowerI4 = 2131296993;
    public final static int resIdLowerJ4 = 2131296997;
    public final static int resIdLowerK4 = 2131296998;
    public final static int resIdLowerL4 = 2131296999;
    public final static int resIdLowerM4 = 2131297000;
    public final static int resIdLowerN4 = 2131297001;
    public final static int resIdLowerO4 = 2131297002;
    public final static int resIdLowerP4 = 2131297003;
    public final static int resIdLowerQ4 = 2131297004;
    public final static int resIdLowerR4 = 2131297005;
    public final static int resIdLowerS4 = 2131297006;
    public final static int resIdLowerT4 = 2131297007;
    public final static int resIdLowerU4 = 2131297008;
    public final static int resIdLowerV4 = 2131297009;
    public final static int resIdLowerW4 = 2131297013;
    public final static int resIdLowerX4 = 2131297014;
    /**
     * resIdLowerY4 at 2131297051 is 37 above resIdLowerX4 at 2131297014.
     */
    public final static int resIdLowerY4 = 2131297051;
    public final static int resIdLowerZ4 = 2131297053;
    /**
     * The upper-case half of the suffix-4 cycle holds several wide steps close together. They are
     * 15 from resIdUpperK4 (2131297069) to resIdUpperL4 (2131297084), 41 from resIdUpperN4
     * (2131297087) to resIdUpperO4 (2131297128), 26 to resIdUpperP4 (2131297154) and 13 to
     * resIdUpperQ4 (2131297167).
     */
    public final static int resIdUpperA4 = 2131297058;
    public final static int resIdUpperB4 = 2131297059;
    public final static int resIdUpperC4 = 2131297060;
    public final static int resIdUpperD4 = 2131297061;
    public final static int resIdUpperE4 = 2131297062;
    public final static int resIdUpperF4 = 2131297064;
    public final static int resIdUpperG4 = 2131297065;
    public final static int resIdUpperH4 = 2131297066;
    public final static int resIdUpperI4 = 2131297067;
    public final static int resIdUpperJ4 = 2131297068;
    public final static int resIdUpperK4 = 2131297069;
    public final static int resIdUpperL4 = 2131297084;
    public final static int resIdUpperM4 = 2131297085;
    public final static int resIdUpperN4 = 2131297087;
    public final static int resIdUpperO4 = 2131297128;
    public final static int resIdUpperP4 = 2131297154;
    public final static int resIdUpperQ4 = 2131297167;
    public final static int resIdUpperR4 = 2131297168;
    public final static int resIdUpperS4 = 2131297169;
    public final static int resIdUpperT4 = 2131297170;
    public final static int resIdUpperU4 = 2131297171;
    public final static int resIdUpperV4 = 2131297172;
    public final static int resIdUpperW4 = 2131297173;
    public final static int resIdUpperX4 = 2131297174;
    public final static int resIdUpperY4 = 2131297176;
    public final static int resIdUpperZ4 = 2131297177;
    /**
     * The suffix-5 cycle begins at 2131297178, one above resIdUpperZ4 at 2131297177. resIdLowerA5
     * through resIdLowerH5 are eight consecutive values ending at 2131297185.
     */
    public final static int resIdLowerA5 = 2131297178;
    public final static int resIdLowerB5 = 2131297179;
    public final static int resIdLowerC5 = 2131297180;
    public final static int resIdLowerD5 = 2131297181;
    public final static int resIdLowerE5 = 2131297182;
    public final static int resIdLowerF5 = 2131297183;
    public final static int resIdLowerG5 = 2131297184;
    public final static int resIdLowerH5 = 2131297185;
    public final static int resIdLowerI5 = 2131297187;
    public final static int resIdLowerJ5 = 2131297188;
    public final static int resIdLowerK5 = 2131297189;
    public final static int resIdLowerL5 = 2131297190;
    public final static int resIdLowerM5 = 2131297191;
    public final static int resIdLowerN5 = 2131297201;
    public final static int resIdLowerO5 = 2131297204;
    public final static int resIdLowerP5 = 2131297205;
    public final static int resIdLowerQ5 = 2131297206;
    public final static int resIdLowerR5 = 2131297208;
    public final static int resIdLowerS5 = 2131297209;
    public final static int resIdLowerT5 = 2131297210;
    public final static int resIdLowerU5 = 2131297211;
    public final static int resIdLowerV5 = 2131297212;
    public final static int resIdLowerW5 = 2131297213;
    public final static int resIdLowerX5 = 2131297225;
    public final static int resIdLowerY5 = 2131297226;
    public final static int resIdLowerZ5 = 2131297227;
    /**
     * The suffix-5 cycle is the only one that stops early. After resIdLowerZ5 at 2131297227 it
     * continues with upper-case names only through resIdUpperD5, four more fields, and the next
     * name in the same scheme is resIdUpperE5.
     */
    public final static int resIdUpperA5 = 2131297228;
    public final static int resIdUpperB5 = 2131297230;
    public final static int resIdUpperC5 = 2131297231;
    /**
     * resIdUpperD5 holds the largest value, 2131297232, which is 16186415 below Integer.MAX_VALUE
     * (2147483647), so every value here is a positive int. The difference between any two values
     * is at most 2131297232 − 2131296270 = 962, so subtracting or comparing them cannot overflow.
     */
    public final static int resIdUpperD5 = 2131297232;
}
