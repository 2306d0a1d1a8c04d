package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.VideoHint;
import com.dormevio.zhiyue.android.model.meta.article.VideoImage;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.TextNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses article html into a DOM and writes it back, preparing it for the article page
 * (HtmlBuilder.appendHtmlCssAndScript).
 */
public class HtmlParserImpl {

	static final String CONTENT = "content";

	// length of the article summaries
	final int size;

	public HtmlParserImpl(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public HtmlDocumentReader build(String html) {
		return new HtmlDocumentReader(new W3CDom().namespaceAware(false).fromJsoup(Jsoup.parse(html)));
	}

	/**
	 * The page's font scripts and the .content css rules (HtmlBuilder) look for the element
	 * with id "content": the body nodes get wrapped in it unless one of them already is it.
	 */
	public void setContentId(NodeList body) {
		List<Node> nodes = new ArrayList<Node>(body.getLength());
		Element content = null;
		for (int i = 0; i < body.getLength(); i++) {
			Node node = body.item(i);
			nodes.add(node);
			if (node instanceof Element && CONTENT.equals(((Element) node).getAttribute("id"))) {
				content = (Element) node;
			}
		}
		if (content == null) {
			if (nodes.isEmpty()) {
				return;
			}
			Node parent = nodes.get(0).getParentNode();
			content = parent.getOwnerDocument().createElement("div");
			content.setAttribute("id", CONTENT);
			for (Node node : nodes) {
				content.appendChild(node);
			}
			parent.appendChild(content);
		}
		String classes = content.getAttribute("class");
		if (!(" " + classes + " ").contains(" " + CONTENT + " ")) {
			content.setAttribute("class", StringUtils.isBlank(classes) ? CONTENT : classes + " " + CONTENT);
		}
	}

	/**
	 * Writes the document out as "<html><head>..</head><body>..</body></html>" with a bare
	 * body tag, which HtmlBuilder.appendHtmlCssAndScript looks for.
	 */
	public String documentToHtmlString(Document document) {
		org.jsoup.nodes.Document out = org.jsoup.nodes.Document.createShell("");
		out.outputSettings().prettyPrint(false);
		NodeList heads = document.getElementsByTagName("head");
		if (heads.getLength() > 0) {
			copyChildren(heads.item(0), out.head());
		}
		NodeList bodies = document.getElementsByTagName("body");
		if (bodies.getLength() > 0) {
			copyChildren(bodies.item(0), out.body());
		}
		return "<html><head>" + out.head().html() + "</head><body>" + out.body().html() + "</body></html>";
	}

	private static void copyChildren(Node from, org.jsoup.nodes.Element to) {
		boolean data = "script".equalsIgnoreCase(from.getNodeName()) || "style".equalsIgnoreCase(from.getNodeName());
		NodeList children = from.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			switch (child.getNodeType()) {
			case Node.ELEMENT_NODE:
				// an image links to the image viewer by its id, as HtmlBuilder.addImage's link by its position
				org.jsoup.nodes.Element parent = !"img".equalsIgnoreCase(child.getNodeName()) ? to
						: to.appendElement("a").attr("href", ZhiyueUrl.viewImageUrlBase()
								+ HtmlBuilder.getImageHint(((Element) child).getAttribute("src").split("[?#]")[0]));
				org.jsoup.nodes.Element element = parent.appendElement(child.getNodeName());
				NamedNodeMap attributes = child.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++) {
					Node attribute = attributes.item(j);
					element.attr(attribute.getNodeName(), attribute.getNodeValue());
				}
				copyChildren(child, element);
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
				to.appendChild(data ? new DataNode(child.getNodeValue()) : new TextNode(child.getNodeValue()));
				break;
			case Node.COMMENT_NODE:
				to.appendChild(new Comment(child.getNodeValue()));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sizes every video of the article to the page (HtmlBuilder.getVideoImage) and hints at
	 * its poster image. A poster that is not among the article's images is added to them,
	 * so that it can serve as the article's cover. Videos without a poster get no hint; a
	 * hint is valid when its video has something to play.
	 */
	public List<VideoHint> extractVideoImage(HtmlDocumentReader reader, HashMap<String, ImageInfo> images,
			int maxWidthPixels) {
		NodeList videos = reader.getDocument().getElementsByTagName("video");
		List<VideoHint> hints = new ArrayList<VideoHint>(videos.getLength());
		for (int i = 0; i < videos.getLength(); i++) {
			Element video = (Element) videos.item(i);
			String poster = video.getAttribute("poster");
			String imageId = StringUtils.isBlank(poster) ? null : HtmlBuilder.getImageHint(poster.split("[?#]")[0]);
			if (StringUtils.isBlank(imageId)) {
				continue;
			}
			ImageInfo imageInfo = images.get(imageId);
			int width = imageInfo != null ? imageInfo.getWidth() : intAttribute(video, "width");
			int height = imageInfo != null ? imageInfo.getHeight() : intAttribute(video, "height");
			VideoImage videoImage = HtmlBuilder.getVideoImage(poster, width, height, maxWidthPixels);
			video.setAttribute("width", "" + videoImage.getWidth());
			video.setAttribute("height", "" + videoImage.getHeight());
			if (imageInfo == null) {
				imageInfo = new ImageInfo();
				imageInfo.setImageId(imageId);
				imageInfo.setWidth(width > 0 && height > 0 ? width : videoImage.getWidth());
				imageInfo.setHeight(width > 0 && height > 0 ? height : videoImage.getHeight());
				images.put(imageId, imageInfo);
			}
			hints.add(new VideoHint(imageId, hasSource(video)));
		}
		return hints;
	}

	private static boolean hasSource(Element video) {
		if (StringUtils.isNotBlank(video.getAttribute("src"))) {
			return true;
		}
		NodeList sources = video.getElementsByTagName("source");
		for (int i = 0; i < sources.getLength(); i++) {
			if (StringUtils.isNotBlank(((Element) sources.item(i)).getAttribute("src"))) {
				return true;
			}
		}
		return false;
	}

	private static int intAttribute(Element element, String name) {
		try {
			return Integer.parseInt(element.getAttribute(name).replace("px", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
