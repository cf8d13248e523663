/*
 * Public static tables of int attribute identifiers, one array per named group; several groups are
 * empty and the rest hold between one and seven entries.
 */
package styleable;

public final class Styleable {
   /**
    * Each empty array is a separate instance, so two noAttrs fields are never == even though their
    * contents match.
    */
   public static final int[] noAttrs = new int[0];
   public static final int[] rootAttrs = new int[]{16842931};
   public static final int[] borderAttrs = new int[]{16843071};
   /**
    * Within every non-empty array the entries run in ascending numeric order, as here from
    * 2130968653 up to 2130970457.
    */
   public static final int[] cardAttrs = new int[]{
      2130968653, 2130968660, 2130968830, 2130969249, 2130970288, 2130970457
   };
   public static final int[] noAttrs1 = new int[0];
   public static final int[] tabAttrs = new int[]{16843033, 2130970249, 2130970439, 2130970440};
   public static final int[] toolbarAttrs = new int[]{16843074, 2130970432, 2130970433, 2130970434};
   public static final int[] itemAttrs = new int[]{
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
   };
   public static final int[] noAttrs3 = new int[0];
   public static final int[] noAttrs4 = new int[0];
   public static final int[] chipAttrs = new int[]{2130968622};
   public static final int[] pieAttrs = new int[]{16843016, 2130968769, 2130968770, 2130968771};
   public static final int[] sliderAttrs = new int[]{16843015, 2130968727, 2130968738, 2130968739};
   public static final int[] noAttrs6 = new int[0];
   public static final int[] noAttrs7 = new int[0];
   public static final int[] listAttrs = new int[]{16843436, 16843437};
   /**
    * An identifier can sit in several groups: 16842960 appears here and in menuAttrs, and 16843126
    * in both textAttrs and stateAttrs.
    */
   public static final int[] spinnerAttrs = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] noAttrs8 = new int[0];
   public static final int[] noAttrs9 = new int[0];
   public static final int[] textAttrs = new int[]{16843126, 16843465, 2130969681};
   public static final int[] progressAttrs = new int[]{2130969683, 2130969690};
   public static final int[] noAttrs10 = new int[0];
   public static final int[] stateAttrs = new int[]{16842930, 16843126, 16843131, 16843362, 2130969726};
   public static final int[] noAttrs11 = new int[0];
   public static final int[] noAttrs12 = new int[0];
   public static final int[] noAttrs13 = new int[0];
   /**
    * Array elements are not final, so a write into one is seen by every reader of the field.
    */
   public static final int[] imageAttrs = new int[]{16842752, 16842970, 2130969685, 2130969688, 2130970412};
   public static final int[] gridAttrs = new int[]{16842964, 2130968662, 2130968663};
   public static final int[] menuAttrs = new int[]{16842960, 16842994, 16842995};
}
