/*
 * Lists the user-profile attribute keys with fixed wire numbers and converts between those numbers
 * and constants when reading or writing an Ice stream. The numbers are not contiguous: they run 0
 * to 25, then 50 to 66, then 101 and 102, and valueOf(int) and checkedValueOf depend on the switch
 * covering exactly these numbers. Adding a key means adding its constant and its switch case, and
 * raising the bound passed to readEnum and writeEnum if the new number exceeds 102.
 */
package ZXIN;

public enum KeyType implements java.io.Serializable
{
    UISUSERDEFAULT(0),
    SDKUSERPRIID(1),
    UISNICKNAME(2),
    UISHEADIMAG(3),
    UISLOCATION(4),
    UISSEX(5),
    UISAGE(6),
    UISMOBILEPHONE(7),
    UISEMAIL(8),
    UISMOBILEOS(9),
    UISTHEMEPRIID(10),
    UISSIGNATURE(11),
    UISCHARM(12),
    UISBAIDULBSID(13),
    UISFIRSTLOGINTIME(14),
    UISVIP(15),
    UISLASTPLAYGAME(16),
    UISLASTLOGINTIME(17),
    UISCREDITS(18),
    UISEXPS(19),
    UISLVL(20),
    UISTITLE(21),
    UISMEDAL(22),
    UISLASTAPPID(23),
    UISLASTCHANNELID(24),
    UISLASTUPDATETIME(25),
    UISUSERPWD(50),
    UISENGLISHNAME(51),
    UISCHINESENAME(52),
    UISUSERLANGUAGE(53),
    UISBIRTHDAY(54),
    UISZODIAC(55),
    UISCHINEZODIAC(56),
    UISBLOODTYPE(57),
    UISJOB(58),
    UISSCHOOL(59),
    UISEDUDEGREE(60),
    UISTELEPHONE(61),
    UISUSERHOMEPAGE(62),
    UISHOMETOWN(63),
    UISADDRESS(64),
    UISZIPCODE(65),
    UISIDCARDNO(66),
    UISIDINFO(101),
    UISRESERVE(102);

    public int value()
    {
        return __value;
    }

    /**
     * A number in a gap, such as 30 or 70, yields null, and so does anything negative or above
     * 102; this overload takes an int and so does not clash with the String-based Enum.valueOf.
     */
    public static KeyType valueOf(int __v)
    {
        switch(__v)
        {
        case 0:
            return UISUSERDEFAULT;
        case 1:
            return SDKUSERPRIID;
        case 2:
            return UISNICKNAME;
        case 3:
            return UISHEADIMAG;
        case 4:
            return UISLOCATION;
        case 5:
            return UISSEX;
        case 6:
            return UISAGE;
        case 7:
            return UISMOBILEPHONE;
        case 8:
            return UISEMAIL;
        case 9:
            return UISMOBILEOS;
        case 10:
            return UISTHEMEPRIID;
        case 11:
            return UISSIGNATURE;
        case 12:
            return UISCHARM;
        case 13:
            return UISBAIDULBSID;
        case 14:
            return UISFIRSTLOGINTIME;
        case 15:
            return UISVIP;
        case 16:
            return UISLASTPLAYGAME;
        case 17:
            return UISLASTLOGINTIME;
        case 18:
            return UISCREDITS;
        case 19:
            return UISEXPS;
        case 20:
            return UISLVL;
        case 21:
            return UISTITLE;
        case 22:
            return UISMEDAL;
        case 23:
            return UISLASTAPPID;
        case 24:
            return UISLASTCHANNELID;
        case 25:
            return UISLASTUPDATETIME;
        case 50:
            return UISUSERPWD;
        case 51:
            return UISENGLISHNAME;
        case 52:
            return UISCHINESENAME;
        case 53:
            return UISUSERLANGUAGE;
        case 54:
            return UISBIRTHDAY;
        case 55:
            return UISZODIAC;
        case 56:
            return UISCHINEZODIAC;
        case 57:
            return UISBLOODTYPE;
        case 58:
            return UISJOB;
        case 59:
            return UISSCHOOL;
        case 60:
            return UISEDUDEGREE;
        case 61:
            return UISTELEPHONE;
        case 62:
            return UISUSERHOMEPAGE;
        case 63:
            return UISHOMETOWN;
        case 64:
            return UISADDRESS;
        case 65:
            return UISZIPCODE;
        case 66:
            return UISIDCARDNO;
        case 101:
            return UISIDINFO;
        case 102:
            return UISRESERVE;
        }
        return null;
    }

    public static KeyType __read(IceInternal.BasicStream __is)
    {
        // 102 is the largest enumerator value and is passed the same way in __write, so reader and
        // writer agree on the encoding.
        return checkedValueOf(__is.readEnum(102));
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeEnum(value(), 102);
    }

    private KeyType(int v)
    {
        __value = v;
    }

    /**
     * Turns a null from valueOf into Ice.MarshalException, so a stream carrying 30 fails here with
     * the message "enumerator value 30 is out of range".
     */
    private static KeyType checkedValueOf(int __v)
    {
        KeyType __e = valueOf(__v);
        if(__e == null)
        {
            throw new Ice.MarshalException("enumerator value " + __v + " is out of range");
        }

        return __e;
    }

    /**
     * The wire number is fixed by the constructor argument and is independent of ordinal(); for
     * example, UISUSERPWD has ordinal 26 but value 50.
     */
    private final int __value;
}
