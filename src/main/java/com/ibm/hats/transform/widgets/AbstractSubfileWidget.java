/*
 * Base subfile widget that derives rendering settings from the context and the widget settings and
 * regroups its component elements. Each time either the elements or the context is set,
 * initSettings reruns once elements, context and settings are all present. It reads the code page,
 * DBCS and accented-character options, caption type, rows per record and whether to show actions.
 * It then flattens every ComponentElementList into separate subfile and action arrays, noting the
 * last header and action rows and the table recognition mode taken from the header element.
 * Subclasses read these protected fields while rendering.
 */
package com.ibm.hats.transform.widgets;

import com.ibm.hats.transform.context.ContextAttributes;
import com.ibm.hats.transform.elements.ComponentElement;
import com.ibm.hats.transform.elements.ComponentElementList;
import com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6;
import com.ibm.hats.transform.html.HTMLElementFactory;
import com.ibm.hsr.screen.CommonScreenFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AbstractSubfileWidget extends AbstractFieldWidget
    implements SubfileWidgetConstants
{
  // Widget defaults
  public static Properties defaults = new Properties();
  static
  {
    defaults.put("subfileCaptionType", "BOTH");
    defaults.put("subfileShowActions", "false");
    defaults.put("subfileNumberOfRowsPerRecord", "1");
  }

  // Widget settings
  protected int codepage; // The codepage of the screen
  protected boolean isDBCSSession = false; // Whether or not isDBCSSession
  protected boolean useAccentedCharacters = false; // Whether or not to use
                                                   // accented characters

  protected ComponentElementList cel;
  private ComponentElement[] flattenedElements = null;
  /**
   * Stays null when no action elements are found, rather than holding an empty array.
   */
  protected ComponentElement[] actionComponentElements = null;

  protected String captionType; // Subfile header row caption type
  protected boolean subfileShowActions = false;// Whether or not to
                                               // show
                                               // subfile action
                                               // fields
  protected int numberOfRowsPerRecord = 0;

  protected boolean isTableComponent = false;
  protected boolean isVisualTable = false;
  protected boolean isFieldTable = false;
  protected boolean isColumnBasedTable = false;
  protected String recognitionOption;

  // Component elements
  protected int subfileHeaderEndRow = 0;
  /**
   * Both end rows are reset to 0 on each initSettings run and stay 0 when no element of that kind
   * is found.
   */
  protected int subfileActionEndRow = 0;

  public AbstractSubfileWidget(ComponentElement[] componentElements,
      Properties settings)
  {
    super(componentElements, settings);
  }
  
  public void setComponentElements(ComponentElement[] newElements)
  {
    super.setComponentElements(newElements);
    // Rerun so the regrouped arrays and derived flags match the new elements.
    initSettings();
  }

  public void setContextAttributes(ContextAttributes contextAttributes)
  {
    super.setContextAttributes(contextAttributes);
    initSettings();
  }

  protected void initSettings()
  {
    // Either setter may be called first; until elements, context and settings are all set, the
    // fields keep their previous values.
    if(componentElements == null || contextAttributes == null || settings == null)
    {
      return;
    }    
    codepage = contextAttributes.getCodePage();
    isDBCSSession = HTMLElementFactory.isDbcsCodePage(codepage);

    Boolean uac = (Boolean)contextAttributes.get("useAccentedCharacters");
    if(uac != null)
    {
      useAccentedCharacters = uac.booleanValue();
    }
    
    captionType = settings.getProperty("subfileCaptionType", defaults.getProperty("subfileCaptionType"));
    numberOfRowsPerRecord = CommonScreenFunctions.getSettingProperty_int(settings, "subfileNumberOfRowsPerRecord",1);
    
    // Actions are never shown for the DESCRIPTION caption type, compared ignoring case; for
    // example subfileShowActions true with captionType description yields false.
    subfileShowActions = CommonScreenFunctions.getSettingProperty_boolean(settings, "subfileShowActions", false) && 
                         !captionType.equalsIgnoreCase("DESCRIPTION");
    
    /*
     * Scan componentElements for ActionComponentElements
     */
    if (componentElements == flattenedElements)
    {
      // Already regrouped; the fields below still hold the result.
      return;
    }
    actionComponentElements = null;
    List subfileList = new ArrayList();
    List actionList = new ArrayList();
    subfileHeaderEndRow = 0;
    subfileActionEndRow = 0;
    for (int i = 0; i < componentElements.length; i++)
    {
      if (componentElements[i].type() == ComponentElement
          .type("com.ibm.hats.transform.elements.ComponentElementList"))
      {
        /*
         * Scan list for ActionComponentElements
         */
        ComponentElementList currCel = (ComponentElementList) componentElements[i];
        for (int j = 0; j < currCel.getElementCount(); j++)
        {
          if ((currCel.getElement(j).type() == ComponentElement
              .type("com.ibm.hats.transform.elements.SubfileActionComponentElement"))
              || (currCel.getElement(j).type() == ComponentElement
                  .type("com.ibm.hats.transform.elements.SubfileActionComponentElementV6")))
          {
            // Keeps the largest start row among action elements; for actions starting at rows 20
            // and 22 the result is 22.
            subfileActionEndRow = Math.max(subfileActionEndRow, currCel.getElement(j)
                .getConsumedRegion().startRow);
            actionList.add(currCel.getElement(j));
          } else
          {
            if ((currCel.getElement(j).type() == ComponentElement
                .type("com.ibm.hats.transform.elements.SubfileHeaderComponentElementV6")))
            {
              // Keeps the largest end row among headers, unlike actions, which use start rows; the
              // action list and table flags come from each header scanned, so the last one wins.
              subfileHeaderEndRow = Math.max(subfileHeaderEndRow, currCel.getElement(j)
                  .getConsumedRegion().endRow);
              SubfileHeaderComponentElementV6 shce = (SubfileHeaderComponentElementV6) currCel
                  .getElement(j);
              cel = shce.getSubfileActionList();
              isTableComponent = shce.getIsTableComponent();
              isVisualTable = false;
              isFieldTable = false;
              isColumnBasedTable = false;
              if (isTableComponent)
              {
                recognitionOption = shce.getRecognitionOption();
                // An option matching none of the three class names leaves all three table flags
                // false.
                if (recognitionOption
                    .equalsIgnoreCase("com.ibm.hats.transform.components.VisualTableComponent"))
                {
                  isVisualTable = true;
                } else if (recognitionOption
                    .equalsIgnoreCase("com.ibm.hats.transform.components.FieldTableComponent"))
                {
                  isFieldTable = true;
                } else if (recognitionOption
                    .equalsIgnoreCase("com.ibm.hats.transform.components.TableComponent"))
                {
                  isColumnBasedTable = true;
                }
              }
            }
            subfileList.add(currCel.getElement(j));
          }
        }
      }
    }
    // Replaces the widget's elements with the flattened non-action entries; top-level elements
    // that are not lists are dropped here.
    componentElements = (ComponentElement[]) subfileList.toArray(new ComponentElement[subfileList
        .size()]);
    flattenedElements = componentElements;

    if (actionList.size() > 0)
    {
      actionComponentElements = (ComponentElement[]) actionList
          .toArray(new ComponentElement[actionList.size()]);
    }
  }
}
