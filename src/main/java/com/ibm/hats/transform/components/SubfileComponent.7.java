package com.ibm.hats.transform.components;

import com.ibm.hsr.screen.HsrAttributes;
import com.ibm.hsr.screen.HsrScreenField;
import com.ibm.hsr.screen.IScreenFieldList;
import java.util.StringTokenizer;
import java.util.Vector;

public class SubfileComponent extends Component
{
  ///////////////////////////////////////////////////////////////////////////
  // Protected  attributes
  ///////////////////////////////////////////////////////////////////////////

  protected IScreenFieldList fieldList;
  protected int numRows;
  protected int numCols;
  ///////////////////////////////////////////////////////////////////////////
  // Inner Class
  ///////////////////////////////////////////////////////////////////////////

  public static class CField
  {
    public HsrAttributes Attribute = null;
    public int Position = 0;
    public int Length = 0;
    public int UnpFieldNumber = 0;
    public boolean IsHighIntensity = false;
    public String TextColorInfo = "";
    public String BackColorInfo = "";
    public String TextContent = "";

    public boolean IsProtected = true;
    public boolean IsDisplay = true;
  }

  HsrScreenField focusField;
  int startColRB;
  int endColRB;
  int totalRows;
  int totalCols;
  char [] charBuffer;
  Vector fields = new Vector();

  int screenSize = 1920;
  int ii;
  CField field;
  // configuration section(static information of greener)

  protected String subfilePass2ColorsForHeader = "";
  protected String subfilePass2TokensForMoreMarker = "";
  protected int subfilePass2StartRowForMarkerToken = 1;
  /**
   * Set from totalRows while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndRowForMarkerToken = totalRows;
  protected int subfilePass2StartColForMarkerToken = 1;
  /**
   * Set from totalCols while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndColForMarkerToken = totalCols;
  protected int subfilePass2StartRowForEmptyLine = 1;
  /**
   * Set from totalRows while that field is still 0, so this bound starts at 0 unless reassigned
   * after construction.
   */
  protected int subfilePass2EndRowForEmptyLine = totalRows;

  // result information (dynamic information of greener)
  String targetHeaderToken = "";  // This holds the token the component is determined by.


  /**
   * Looks for a configured header token from the row of field begin downward. Returns {startField,
   * endField, startRow, endRow}; all four stay 0 when no token matches. Tokens are separated by
   * "|", and a literal backslash-n inside a token splits it into text for consecutive rows.
   */
  private Integer[] scanForHeaderToken(int begin, int end)
  {
    int i = begin;
    Integer[] result = new Integer[4];

    result[0] = new Integer(0);  // startHeaderFieldTmp records the starting field of header
    result[1] = new Integer(0);  // endHeaderFieldTmp records the ending field of header
    result[2] = new Integer(0);  // startHeaderRowTmp records the starting row of header
    result[3] = new Integer(0);  // endHeaderRowTmp records the ending row of header
    // handle the first field
    CField field = null; // CField class provide the relative information of one field
    field = (CField) fields.elementAt(i);

    int beginRow = scanForRow(begin);
    int startHeaderRowTmp = totalRows;
    int endHeaderRowTmp = totalRows;
    boolean eureka = false;
    char [] charBuffer = new char [numRows*numCols];
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    // When the field begin is the head of the subfile
    if(beginRow == 0)
    {
      // Screen rows are 1-based here, so row 0 is moved to 1 before it is used to index the text
      // buffer as (row-1)*numCols.
      beginRow = 1;
    }
    String tokensForHeader = subfilePass2TokensForHeader;

       tokensForHeader = processTokens(tokensForHeader);

    //Tokenize the tokens which contain more than one token
    StringTokenizer st = new StringTokenizer(tokensForHeader,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      // Leading and trailing row separators are stripped so that a token like "\nA\n" is treated
      // as the single-row token "A".
      while(currentToken.startsWith("\\n"))
      {
        currentToken = currentToken.substring(2,currentToken.length());
      }
      while(currentToken.endsWith("\\n"))
      {
        currentToken = currentToken.substring(0,currentToken.length()-2);
      }
      if(currentToken.indexOf("\\n") == -1)
      {
        // Judge if current token can be found in the displayed content
        if(!eureka)
        {
          for(i = beginRow; i < totalRows; i++)
          {
            // Takes totalCols characters from row i; rows are laid out numCols apart in the
            // buffer.
            String checkline = new String(charBuffer,(i-1)*numCols,totalCols);
            int offSet = 0;
            while(checkline.length() != 0)  // Search for each line
            {
              int indexOfToken = checkline.indexOf(currentToken);
              boolean violateTokenRule = false;
              if(indexOfToken!=-1)
              {
                // The rest of the line after the match is searched next, so offSet adds up the
                // characters already consumed to give the real column of each later match.
                checkline = checkline.substring(indexOfToken+currentToken.length());
                if(subfilePass2CheckColorForHeaderToken)
                {
                  // Columns passed to findField are 1-based, hence the +1. Example: offSet 10 and
                  // indexOfToken 4 give column 15.
                  HsrScreenField focusField = fieldList.findField(i, offSet+indexOfToken+1);
                  String colorsForHeader = subfilePass2ColorsForHeaderToken;
                  
                  colorsForHeader = processTokens(colorsForHeader);

                  StringTokenizer stForHeaderColor = new StringTokenizer(colorsForHeader,"|");
                  boolean colorEureka = false;
                  while(stForHeaderColor.hasMoreTokens() && !colorEureka)
                  {
                    CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(focusField));
                    String currentTokenForHeaderColor = stForHeaderColor.nextToken();
                    // A header field must be protected, non-blank and have a non-empty color whose
                    // GetColor value equals one of the configured header colors.
                    if(fieldWithToken.TextColorInfo != null && fieldWithToken.IsProtected
                        && !(fieldWithToken.TextColorInfo.equals(""))
                        && (GetColor(fieldWithToken.TextColorInfo).equals(currentTokenForHeaderColor))
                        && !(fieldWithToken.TextContent.trim().equals("")) )
                    {
                      colorEureka = true;
                      targetHeaderColor = currentTokenForHeaderColor;
                    }
                  }
                  if(!colorEureka)
                  {
                    violateTokenRule = true;
                  }
                }
                offSet += indexOfToken + currentToken.length();
              }
              else
              {
                // No further match on this line: clearing checkline ends the inner loop and the
                // next row is tried.
                violateTokenRule = true;
                checkline = "";
                offSet = 0;
              }

              if(!violateTokenRule)
              {
                startHeaderRowTmp = i;
                endHeaderRowTmp = i;
                targetHeaderToken = currentToken;
		        eureka = true;
                // Only leaves the per-line loop; the row loop keeps going, so a later row can
                // still overwrite the start and end rows and the token.
                break;
              }
            }
          }
        }
      }
      else //currentToken contains more than one token separated by "\n"
      {
        String tmpCurrentToken = currentToken;
        while(tmpCurrentToken.indexOf("\\n") != -1)
        {
          int delimiterIndex = tmpCurrentToken.indexOf("\\n");
          // Each backslash-n pair is replaced by "^" so StringTokenizer can split on a single
          // character. Example: "A\nB" becomes "A^B", which is two rows.
          tmpCurrentToken = tmpCurrentToken.substring(0,delimiterIndex)+"^"+tmpCurrentToken.substring(delimiterIndex+2);
        }
        currentToken = tmpCurrentToken;
        int sizeOfMultiRows = 0;
        String[] tokenForEachRow = null;
        StringTokenizer stForMultiRows = new StringTokenizer(currentToken,"^");
        sizeOfMultiRows = stForMultiRows.countTokens(); // Calculate how many rows the token will match
        tokenForEachRow = new String[sizeOfMultiRows]; // set the size of the array
        while(stForMultiRows.hasMoreTokens())
        {
          // The inner loop reads every piece in one pass, so the outer while runs only once.
          for(int ii = 0; ii<sizeOfMultiRows;ii++)
          {
            tokenForEachRow[ii] = stForMultiRows.nextToken();
          }
        }

        //Judge if current token can be found in the displayed content in several continuous lines
        for(i = beginRow; i <= totalRows-(sizeOfMultiRows-1); i++)
        {
          //initialize the checkline data
          String[] checkline = new String[sizeOfMultiRows];
          Integer[] multiHeaderTokenStartPos = new Integer[sizeOfMultiRows];
          for(int ii = 0; ii<sizeOfMultiRows; ii++)
          {
            checkline[ii] = new String(charBuffer,(i-1+ii)*numCols,totalCols);
          }
          int offSet = 0;

          //handle each line of current token
          while(checkline[0].length() != 0)  // Search for each line
          {
            int indexOfToken = checkline[0].indexOf(tokenForEachRow[0]);
            multiHeaderTokenStartPos[0] = new Integer(indexOfToken);
            boolean violateTokenRule = false;
            if(indexOfToken!=-1)
            {
              for(int ii = 0; ii<sizeOfMultiRows; ii++) //as there are sizeOfMultiRows to be checked
              {
                // Every row piece must start at the same column as the first piece. The lines are
                // then cut using the length of the first piece only.
                if(!(checkline[ii].substring(indexOfToken).startsWith(tokenForEachRow[ii])))
                {
                  violateTokenRule = true;
                }
                checkline[ii] = checkline[ii].substring(indexOfToken+tokenForEachRow[0].length());
              }
              if(!violateTokenRule)
              {
                if(subfilePass2CheckColorForHeaderToken)
                {
                  boolean colorEureka = false;

                  String colorsForHeader = subfilePass2ColorsForHeaderToken;
                  
                  colorsForHeader = processTokens(colorsForHeader);

                  StringTokenizer stForHeaderColor = new StringTokenizer(colorsForHeader,"|");
                  while(stForHeaderColor.hasMoreTokens() && !colorEureka)
                  {
                    CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(fieldList.findField(i, offSet+indexOfToken+1)));
                    String currentTokenForHeaderColor = stForHeaderColor.nextToken();
                    if(fieldWithToken.TextColorInfo != null && fieldWithToken.IsProtected
                        && !(fieldWithToken.TextColorInfo.equals(""))
                        && (GetColor(fieldWithToken.TextColorInfo).equals(currentTokenForHeaderColor))
                        && !(fieldWithToken.TextContent.trim().equals("")))
                    {
                      colorEureka = true;
                      targetHeaderColor = currentTokenForHeaderColor;
                    }
                  }

                  if(colorEureka)
                  {
                    for(int ii=1; ii<sizeOfMultiRows; ii++)
                    {
                      // The rows below the first must also show the matched header color at the
                      // same column; otherwise the match is rejected and the color is cleared.
                      CField fieldWithToken = (CField) fields.elementAt(fieldList.getIndex(fieldList.findField(i+ii, offSet+indexOfToken+1)));
                      if(!GetColor(fieldWithToken.TextColorInfo).equals(targetHeaderColor))
                      {
                        violateTokenRule = true;
                        targetHeaderColor = "";
                        break;
                      }
                    }
                  }
                  else
                  {
                    violateTokenRule = true;
                  }
                }
              }
              offSet += indexOfToken+tokenForEachRow[0].length();
            }
            else
            {
              violateTokenRule = true;
              checkline[0] = "";
              offSet = 0;
            }
            // A match spans rows i through i+sizeOfMultiRows-1.
            if(!violateTokenRule)  // if find atlease one multiHeaderToken
            {
              startHeaderRowTmp = i;
              endHeaderRowTmp = i+sizeOfMultiRows-1;
              targetHeaderToken = currentToken;
              eureka = true;
              checkline[0] = "";
              break;
            }
          }
          if(eureka)
          {
            break;
          }
        }
      }
    }

    // get the startHeaderFieldTmp and endHeaderFieldTmp
    field = (CField) fields.elementAt(begin);
    if(eureka)
    {
      result[2] = new Integer(startHeaderRowTmp);
      result[3] = new Integer(endHeaderRowTmp);

      // Finds the first field that starts on the header row, or one that starts above it and wraps
      // onto it. Positions are 1-based, so (Position-1)/totalCols gives the 0-based row.
      for(i = begin; field.Position <end && i < fields.size() && field.Position <= screenSize; i++)
      {
        field = (CField) fields.elementAt(i);
        if((field.Position -1)/totalCols == startHeaderRowTmp -1)
        {
          result[0] = new Integer(i);
          break;
        }
        else if((field.Position -1)/totalCols < startHeaderRowTmp -1 &&
            (field.Position -1 + field.Length -1)/totalCols >= startHeaderRowTmp -1)
        {
          result[0] = new Integer(i);
          break;
        }
      }

      i = begin;
      // This loop reuses field as it was left by the previous loop. It stops one field before the
      // first field past the header's last row. If that would come before the start field, the
      // start field is used instead.
      while(field.Position < end && i < fields.size() && field.Position <= screenSize)
      {
        field = (CField) fields.elementAt(i);
        if((field.Position -1)/totalCols == endHeaderRowTmp)
        {
          result[1] = new Integer(i-1);
          break;
        }
        else if((field.Position -1)/totalCols > endHeaderRowTmp-1 ||
            (field.Position -1 + field.Length -1)/totalCols < endHeaderRowTmp)
        {
          i++;
          continue;
        }
        else
        {
          result[1] = new Integer(i-1);
          if (i<=result[0].intValue())
            result[1] = result[0];
          break;
        }
      }
      if(subfilePass2CheckColorForHeaderToken)
      {
        Integer[] result2 = new Integer[2];
        // The color scan covers fields up to the end of the header's last row
        // (endHeaderRowTmp*totalCols). Despite the variable names, result2 and result hold field
        // indexes, not row numbers.
        result2 = scanForHeaderTokenColor(result[0], endHeaderRowTmp*totalCols);

        int startHeaderRowByColor = result2[0].intValue();
        int endHeaderRowByColor = result2[1].intValue();
        int startHeaderRowByToken = result[0].intValue();
        int endHeaderRowByToken = result[1].intValue();
        // The color range narrows the token range. If they do not overlap, or no color range is
        // found, the header is reported as absent (0,0).
        if(startHeaderRowByColor!=0 && endHeaderRowByColor!=0)
        {
          if(startHeaderRowByColor>startHeaderRowByToken)
          {
            if(startHeaderRowByColor<=endHeaderRowByToken)
              result[0] = new Integer(startHeaderRowByColor);
            else
            {
              result[0] = new Integer(0);
              result[1] = new Integer(0);
            }
          }
          if(endHeaderRowByColor<endHeaderRowByToken)
          {
            if(endHeaderRowByColor>=startHeaderRowByToken)
              result[1] = new Integer(endHeaderRowByColor);
            else
            {
              result[0] = new Integer(0);
              result[1] = new Integer(0);
            }
          }
        }
        else
        {
          result[0] = new Integer(0);
          result[1] = new Integer(0);
        }
      }

      return result;
    }
    else
    {
      // no token is found
      return result;
    }
  }

  // result information (dynamic information of greener)
  String targetHeaderColor = "";

  /**
   * Same as flag 0: the plain header colors are used.
   */
  private Integer[] scanForHeaderColor(int begin, int end)
  {
    return scanForHeaderColor(begin, end, 0);
  }

  /**
   * Finds a header by color. flag 0 uses subfilePass2ColorsForHeader and flag 1 the header-token
   * colors. Returns the first field of the start row and the first field of the end row, or 0 for
   * each when not found.
   */
  private Integer[] scanForHeaderColor(int begin, int end, int flag)
  {
    //we know certainly lines of header is included in the line in which the subfile component fields are included.
    int i = begin;
    int startHeaderFieldTmp = 0;
    int endHeaderFieldTmp = 0;
    int startHeaderRowTmp = totalRows;
    int endHeaderRowTmp = totalRows;
    Integer[] result = new Integer[2];
    result[0] = new Integer(0);
    result[1] = new Integer(0);

    CField field = null;
    field = (CField) fields.elementAt(i);
    boolean eureka = false;
    String colorsForHeader = "";
    if(flag == 0)
      colorsForHeader = subfilePass2ColorsForHeader;
    else if(flag == 1)
      colorsForHeader = subfilePass2ColorsForHeaderToken;
    colorsForHeader = processTokens(colorsForHeader);
    StringTokenizer st = new StringTokenizer(colorsForHeader,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      boolean startHeaderFieldFound = false;
      field = (CField) fields.elementAt(begin);
      int lastMatchField = begin;
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if( field.TextColorInfo != null && !field.TextColorInfo.equals("") &&
            !field.TextContent.trim().equals("") && field.IsProtected && field.IsDisplay && this.isInRecRegion(i))
        {
          if(GetColor(field.TextColorInfo).equals(currentToken)
              && !startHeaderFieldFound)
          {
            startHeaderFieldTmp = i;
            startHeaderFieldFound = true;
          }

          if(GetColor(field.TextColorInfo).equals(currentToken)
              && startHeaderFieldFound)
            lastMatchField = i;

          if(!GetColor(field.TextColorInfo).equals(currentToken)
              && startHeaderFieldFound)
          {
            endHeaderFieldTmp = lastMatchField;
            break;
          }
        }
        // The scan stops at the first displayed input field, because the header has to come before
        // any input field.
        if (!field.IsProtected && field.IsDisplay)
        {
          break;
        }
        endHeaderFieldTmp = i;

      }
      if(startHeaderFieldFound)
      {
        //determine endHeaderFieldTmp
        endHeaderFieldTmp = lastMatchField;
        //determine startHeaderRowTmp and endHeaderRowTmp
        if(endHeaderFieldTmp != 0)
        {
          startHeaderRowTmp = scanForRow(startHeaderFieldTmp)+1;
          endHeaderRowTmp = scanForRow(endHeaderFieldTmp)+1;
        }
        else
        {
          startHeaderRowTmp = scanForRow(startHeaderFieldTmp)+1;
          // With no end field, the end row falls back to the middle of the screen.
          endHeaderRowTmp = (totalRows + 1)/2;
        }

        // When header is only one line, the other displayed fields in that line must share its color
        if(startHeaderRowTmp == endHeaderRowTmp && startHeaderFieldTmp != 0)
        {
          field = (CField) fields.elementAt(begin);
          for(i = begin; field.Position <end && i < fields.size(); i++)
          {
            field = (CField) fields.elementAt(i);
            if(scanForRow(i) == startHeaderRowTmp -1 && this.isInRecRegion(i))
            {
              if(!GetColor(field.TextColorInfo).equals(currentToken) && field.IsDisplay &&
                  ((!field.TextContent.trim().equals("")) || !field.IsProtected))
              {
                targetHeaderColor = "";
                eureka = false;
                break;
              }
              else
              {
                targetHeaderColor = currentToken;
                eureka = true;
              }
            }
          }
        }
        else
        {
          field = (CField) fields.elementAt(begin);
          for(i = begin; field.Position <end && i < fields.size(); i++)
          {
            field = (CField) fields.elementAt(i);
            if(scanForRow(i) == endHeaderRowTmp -1 && this.isInRecRegion(i))
            {
              // For a multi-row header, if the last row has a field of another color, that row is
              // left out of the header.
              if(!GetColor(field.TextColorInfo).equals(currentToken) && (!field.TextContent.trim().equals("") || !field.IsProtected))
              {
                targetHeaderColor = currentToken;
                endHeaderRowTmp--;
                eureka = true;
                break;
              }
              else
              {
                targetHeaderColor = currentToken;
                eureka = true;
              }
            }
          }
        }
      }
      if(eureka)
      {
        field = (CField) fields.elementAt(begin);
        for(i = begin; field.Position <end && i < fields.size(); i++)
        {
          field = (CField) fields.elementAt(i);
          // Here the row is computed as Position/totalCols without subtracting 1, unlike
          // scanForHeaderToken.
          if(field.Position/totalCols == startHeaderRowTmp-1)
          {
            result[0] = new Integer(i);
            break;
          }
        }
        for(i = begin; field.Position <end && i < fields.size(); i++)
        {
          field = (CField) fields.elementAt(i);
          if(field.Position/totalCols == endHeaderRowTmp-1)
          {
            result[1] = new Integer(i);
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns the first and last protected, non-blank fields whose color matches the first
   * configured header-token color that has any such field, or {0,0}. colorEureka is never reset
   * between colors, so later colors can only extend endValidField.
   */
  private Integer[] scanForHeaderTokenColor(int begin, int end)
  {
    int i = begin;
    Integer[] result = new Integer[2];
    result[0] = new Integer(0);
    result[1] = new Integer(0);

    CField field = null;
    field = (CField) fields.elementAt(i);
    boolean eureka = false;
    String colorsForHeader = "";
    colorsForHeader = subfilePass2ColorsForHeaderToken;
    colorsForHeader = processTokens(colorsForHeader);
    StringTokenizer st = new StringTokenizer(colorsForHeader,"|");

    boolean colorEureka = false;
    int startValidField = 0;
    int endValidField = 0;
    while(st.hasMoreTokens() && !eureka)
    {
      field = (CField) fields.elementAt(begin);
      String currentToken = st.nextToken();
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if( field.TextColorInfo != null && field.IsProtected &&
            !(field.TextColorInfo.equals("")) )
        {
          if(GetColor(field.TextColorInfo).equals(currentToken) &&
              !field.TextContent.trim().equals(""))
          {
            if(!colorEureka)
            {
              startValidField =i;
              endValidField = i;
              colorEureka = true;
              targetHeaderColor = currentToken;
            }
            else
            {
              endValidField = i;
            }
          }
        }
      }
      // A match at field index 0 counts as not found, because 0 also means "none".
      if(startValidField!=0 && endValidField!=0)
      {
        eureka = true;
      }
      else
      {
        targetHeaderColor = "";
      }
    }
    if(eureka)
    {
      result[0] = new Integer(startValidField);
      result[1] = new Integer(endValidField);
    }
    return result;
  }

  // result information (dynamic information of greener)
  String targetMarkerToken = "";

  // Searches the configured rows and columns for a more-marker token and returns the
  // index of the field holding it, or 0 when none is found.
  private int scanForMarkerToken(int begin, int end)
  {
    int i = begin;
    int beginRow = scanForRow(begin)+1;
    int endRow = totalRows;
    CField field = null;
    field = (CField) fields.elementAt(i);
    // check in the given area( four variables)
    int beginRowSetting = this.subfilePass2StartRowForMarkerToken;
    int endRowSetting = this.subfilePass2EndRowForMarkerToken;
    int beginColumnSetting = this.subfilePass2StartColForMarkerToken;
    int endColumnSetting = this.subfilePass2EndColForMarkerToken;

    if(beginRow<beginRowSetting)
    {
      beginRow = beginRowSetting;
    }
    if(endRow>endRowSetting)
    {
      endRow = endRowSetting;
    }
    // Narrows the column window to the record-region columns [startColRB, endColRB].
    if(startColRB>beginColumnSetting)
    {
      beginColumnSetting = startColRB;
    }
    if(endColRB<endColumnSetting)
    {
      endColumnSetting = endColRB;
    }

    // Fills the shared charBuffer field, which must already be allocated at numRows*numCols.
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    boolean eureka = false;
    int markerRowTmp = totalRows;
    int markerPosTmp = 0;
    String tokensForMoreMarker = subfilePass2TokensForMoreMarker;
    tokensForMoreMarker = processTokens(tokensForMoreMarker);
    StringTokenizer st = new StringTokenizer(tokensForMoreMarker,"|");
    while(st.hasMoreTokens() && !eureka)
    {
      String currentToken = st.nextToken();
      for(i = beginRow; i<endRow+1;i++)
      {
        String checkline = new String (charBuffer,(i-1)*numCols,totalCols);
        if(checkline.indexOf(currentToken)!=-1)
        {
          markerRowTmp = i;
          // Gives a 1-based screen position. The column is taken modulo totalCols, so a match in
          // the last column yields 0. Example: row 2, index 5, 80 columns gives position 86 and
          // column 6.
          markerPosTmp = (markerRowTmp-1)*totalCols+checkline.indexOf(currentToken)+1;
          int markerColTmp = markerPosTmp % totalCols;
          if(markerColTmp>=beginColumnSetting && markerColTmp<=endColumnSetting)
          {
            eureka = true;
            targetMarkerToken = currentToken;
            break;
          }
        }
      }
    }

    if(eureka)
    {
      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        // Returns the field whose span [Position, Position+Length) covers the marker position on
        // the marker's row.
        if(field.Position/totalCols == markerRowTmp-1
            && field.Position <= markerPosTmp &&
            field.Position + field.Length > markerPosTmp)
        {
          return i;
        }
      }
    }

    return 0;
  }

  /**
   * Finds the first row in the configured range that is blank between startColRB and endColRB.
   * Returns the field just before that row, or a field that spans into it, or 0 when none is
   * found.
   */
  private int scanForMarkerEmptyLine(int begin, int end)
  {
    int i = begin;
    int beginRow = scanForRow(begin)+1;
    int endRow = totalRows;
    boolean eureka = false;
    int emptyLineRowTmp = totalRows;

    char [] charBuffer = new char [numRows*numCols];
    hostScreen.getScreenText(charBuffer, numRows*numCols);

    //check in the configured rows
    int beginRowSetting = this.subfilePass2StartRowForEmptyLine;
    int endRowSetting = this.subfilePass2EndRowForEmptyLine;
    if(beginRow<beginRowSetting)
    {
      beginRow = beginRowSetting;
    }
    if(endRow>endRowSetting)
    {
      endRow = endRowSetting;
    }
    for(i = beginRow; i<endRow+1;i++)
    {
      // Reads only the record-region columns of row i.
      String checkline = new String (charBuffer,(i-1)*numCols+startColRB-1,endColRB-startColRB+1);
      if(checkline.trim().equals(""))
      {
        eureka = true;
        emptyLineRowTmp = i;
        break;
      }
    }

    // Uses the instance field, not a local, so this changes the shared field member.
    field = (CField) fields.elementAt(begin);
    if(eureka)
    {

      for(i = begin; field.Position <end && i < fields.size(); i++)
      {
        field = (CField) fields.elementAt(i);
        if(field.Position/totalCols == emptyLineRowTmp-1)
        {
          // The field just before the first field on the empty row ends the region, since the
          // empty row itself is excluded.
          return i-1;
        }
        else if(field.Position/totalCols <= emptyLineRowTmp-2 &&
            (field.Position+field.Length)/totalCols >= emptyLineRowTmp-1)
        {
          return i;
        }

      }
    }

    return 0;
  }

// configuration section(static information of greener)
  protected boolean subfilePass1 = false;
  protected boolean subfilePass2 = false;
  protected boolean subfilePass2UseDefault = false;
  protected boolean subfilePass2HeaderByToken = false;
  protected String subfilePass2TokensForHeader = "";
  protected boolean subfilePass2CheckColorForHeaderToken = false;
  protected String subfilePass2ColorsForHeaderToken = "";
  protected boolean subfilePass2HeaderByHighIntensity = false;
}
