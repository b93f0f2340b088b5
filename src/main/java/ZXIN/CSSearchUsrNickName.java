/*
 * Carries a nickname search request with paging: the text to match, a page size and a page index.
 * __read and __write move a string and two ints in one fixed order, so they must change together.
 * equals compares the name by content, treating two nulls as equal, and compares the two ints by
 * value. hashCode folds in the same three fields after the scoped type name.
 */
package ZXIN;

/**
 * 查询用户昵称请求
 **/
public class CSSearchUsrNickName implements java.io.Serializable, Cloneable
{
    public CSSearchUsrNickName()
    {
        // Only pageIndex gets an explicit start here; numOfResultsPerPage and searchNickName keep
        // the Java defaults of 0 and null.
        pageIndex = 0;
    }

    public CSSearchUsrNickName(String searchNickName, int numOfResultsPerPage, int pageIndex)
    {
        this.searchNickName = searchNickName;
        this.numOfResultsPerPage = numOfResultsPerPage;
        // Values are stored as given, with no range check, so a zero or negative page size or
        // index reaches the stream unchanged.
        this.pageIndex = pageIndex;
    }

    public void __read(IceInternal.BasicStream __is)
    {
        searchNickName = __is.readString();
        // Page size is read before page index, matching __write; swapping them on one side would
        // mix up the two ints silently.
        numOfResultsPerPage = __is.readInt();
        pageIndex = __is.readInt();
    }

    public void __write(IceInternal.BasicStream __os)
    {
        __os.writeString(searchNickName);
        __os.writeInt(numOfResultsPerPage);
        __os.writeInt(pageIndex);
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public boolean equals(java.lang.Object rhs)
    {
        if(this == rhs)
        {
            return true;
        }
        CSSearchUsrNickName _r = null;
        try
        {
            _r = (CSSearchUsrNickName)rhs;
        }
        catch(ClassCastException ex)
        {
        }

        if(_r != null)
        {
            if(searchNickName != _r.searchNickName && (searchNickName == null || _r.searchNickName == null || !searchNickName.equals(_r.searchNickName)))
            {
                return false;
            }
            if(numOfResultsPerPage != _r.numOfResultsPerPage)
            {
                return false;
            }
            if(pageIndex != _r.pageIndex)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public int hashCode()
    {
        int __h = 5381;
        __h = IceInternal.HashUtil.hashAdd(__h, "::ZXIN::CSSearchUsrNickName");
        __h = IceInternal.HashUtil.hashAdd(__h, searchNickName);
        __h = IceInternal.HashUtil.hashAdd(__h, numOfResultsPerPage);
        __h = IceInternal.HashUtil.hashAdd(__h, pageIndex);
        return __h;
    }

    public String searchNickName;

    /**
     * 每页的条数
     **/
    public int numOfResultsPerPage;

    public int pageIndex;

    public static final long serialVersionUID = 785164849L;
}
