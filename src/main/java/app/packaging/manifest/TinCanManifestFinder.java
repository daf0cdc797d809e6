/*
 * Finds tincan.xml under a root folder and reads the package's launch path from it. The base
 * constructor locates the file, then this constructor parses it. Under each activities child of
 * the root, every element child is scanned for a launch element, whose text is stored untrimmed as
 * the entry path. Failures are printed and otherwise ignored.
 */
package app.packaging.manifest;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TinCanManifestFinder extends ManifestFinder {
   private static final String TINCAN_FILE = "tincan.xml";
   public static final TinCanManifestFinder.Companion Companion = new TinCanManifestFinder.Companion((DefaultConstructorMarker)null);

   public TinCanManifestFinder(String rootFolder) {
      super(rootFolder);
      Intrinsics.checkNotNullParameter(rootFolder, "rootFolder");
      this.parseLaunchPath();
   }

   @Override
   public String getManifestName() {
      // A compile-time constant, so it is available when the base constructor calls this.
      return TINCAN_FILE;
   }

   public final void parseLaunchPath() {
      try {
         // When no file was found the path is null, so this throws into the catch below.
         FileInputStream is = new FileInputStream(this.getManifestPath());
         DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
         Document doc = builder.parse(is);
         Element docElement = doc.getDocumentElement();
         NodeList nodes = docElement.getChildNodes();
         int count = nodes.getLength();

         for(int i = 0; i < count; ++i) {
            Node node = nodes.item(i);
            Intrinsics.checkNotNullExpressionValue(node, "item(...)");
            if (Intrinsics.areEqual(node.getNodeName(), "activities")) {
               NodeList list = node.getChildNodes();
               int childCount = list.getLength();

               for(int j = 0; j < childCount; ++j) {
                  Node item = node.getChildNodes().item(j);
                  Intrinsics.checkNotNullExpressionValue(item, "item(...)");
                  NamedNodeMap attributes = item.getAttributes();
                  // Element children only; text and comment nodes between activities have no
                  // attributes and are passed over.
                  if (attributes != null) {
                     list = item.getChildNodes();
                     int grandChildCount = list.getLength();

                     for(int k = 0; k < grandChildCount; ++k) {
                        Node child = item.getChildNodes().item(k);
                        Intrinsics.checkNotNullExpressionValue(child, "item(...)");
                        if (Intrinsics.areEqual(child.getNodeName(), "launch")) {
                           // Takes all descendant text, including surrounding whitespace.
                           String launchPath = child.getTextContent();
                           if (launchPath != null) {
                              super.setEntryPath(launchPath);
                              // Ends only this activity's scan, so each later activity with a
                              // launch overwrites the path: activities launching a/index.html then
                              // b/index.html leave b/index.html.
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         // The entry path keeps its earlier value, null if nothing was set.
         e.printStackTrace();
      }

   }

   /**
    * Same setup as the imsmanifest finder: three external-content features are turned off where
    * supported.
    */
   private static DocumentBuilderFactory newDocumentBuilderFactory() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      String[] features = new String[]{
         "http://xml.org/sax/features/external-general-entities",
         "http://xml.org/sax/features/external-parameter-entities",
         "http://apache.org/xml/features/nonvalidating/load-external-dtd"
      };
      for (String feature : features) {
         try {
            factory.setFeature(feature, false);
         } catch (ParserConfigurationException e) {
            // Features the parser does not know are left at their defaults.
         }
      }
      return factory;
   }

   /**
    * Holds no members; the public constructor ignores its marker and forwards to the private one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
