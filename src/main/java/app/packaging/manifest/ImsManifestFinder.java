/*
 * Finds imsmanifest.xml under a root folder and reads the package's entry page from it. The base
 * constructor locates the manifest, then this constructor parses it. It scans the children of a
 * top-level resources element for an href and stores the trimmed value as the entry path.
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

import kotlin.jvm.internal.Intrinsics;

public final class ImsManifestFinder extends ManifestFinder {
   public ImsManifestFinder(String rootFolder) {
      super(rootFolder);
      Intrinsics.checkNotNullParameter(rootFolder, "rootFolder");
      // Must follow super(rootFolder), which sets the manifest path this parse opens.
      this.parseResources();
   }

   @Override
   public String getManifestName() {
      return "imsmanifest.xml";
   }

   public final void parseResources() {
      try {
         // When no manifest was found the path is null, so this throws into the catch below and
         // the entry path stays null.
         FileInputStream is = new FileInputStream(this.getManifestPath());
         DocumentBuilder builder = newDocumentBuilderFactory().newDocumentBuilder();
         Document doc = builder.parse(is);
         Element docElement = doc.getDocumentElement();
         NodeList nodes = docElement.getChildNodes();
         int count = nodes.getLength();

         for(int i = 0; i < count; ++i) {
            Node node = nodes.item(i);
            Intrinsics.checkNotNullExpressionValue(node, "item(...)");
            // Names are matched exactly, and only direct children of the root are checked.
            if (Intrinsics.areEqual(node.getNodeName(), "resources")) {
               NodeList list = node.getChildNodes();
               int childCount = list.getLength();

               for(int j = 0; j < childCount; ++j) {
                  Node item = node.getChildNodes().item(j);
                  Intrinsics.checkNotNullExpressionValue(item, "item(...)");
                  NamedNodeMap attributes = item.getAttributes();
                  // Only element nodes have attributes; whitespace and comment nodes get null and
                  // take the else branch. For example, with a newline before a resource whose href
                  // is ' a.html ', the path becomes index.html, then a.html, and the loop stops.
                  if (attributes != null) {
                     Node entryPath = attributes.getNamedItem("href");
                     if (entryPath == null) continue;   // a resource without an entry page, such as shared assets
                     String href = entryPath.getNodeValue();
                     if (href != null) {
                        super.setEntryPath(href.trim());
                        break;
                     }
                  } else {
                     // Nodes without attributes fall back to the default entry page.
                     super.setEntryPath("index.html");
                  }
               }
            }
         }
      } catch (Exception e) {
         // A manifest that cannot be read or parsed leaves the entry path as it is.
      }

   }

   /**
    * Turns off external general and parameter entities and external DTD loading, for each feature
    * the parser recognises.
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
}
