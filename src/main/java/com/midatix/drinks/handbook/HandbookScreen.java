/*
 * Draws a handbook as a container screen, with a searchable chapter sidebar and a scrollable body
 * built from the current page's markup source. The page index lives in the menu, so `render`
 * rebuilds the body's elements whenever `menu.page()` differs from `shown`. While drawing,
 * elements and sidebar rows record clickable rectangles in `hits`. The mouse handlers then test
 * the rectangles left by the last frame. Rotation and zoom fields are shared by every 3D scene and
 * keep their values across page changes.
 */
package com.midatix.drinks.handbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import com.mojang.math.Axis;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class HandbookScreen extends AbstractContainerScreen<HandbookMenu> {
    private static final int INK = 0xFF352B31, MUTED = 0xFF72675E, LINK = 0xFF326C81;
    /**
     * Body elements in display order; each is stacked directly below the previous one with no
     * extra gap.
     */
    private final List<Element> elements = new ArrayList<>();
    private final List<Integer> visibleChapters = new ArrayList<>();
    /**
     * Cleared at the start of every render and refilled while drawing, so clicks and scrolls
     * always test the rectangles of the most recent frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    private EditBox search;
    /**
     * `shown` of -1 forces a rebuild on the next render; `scroll` is the body's pixel offset;
     * `chapterScroll` is the index of the first visible sidebar row.
     */
    private int shown=-1, scroll, chapterScroll, sidebar, bodyWidth, totalHeight;
    private ItemStack hover = ItemStack.EMPTY;
    private float yaw=30, pitch=25, zoom=1; private boolean dragging;
    /**
     * `page` holds a link target or chapter path and is null for scene areas, which set `scene`
     * instead.
     */
    private record Hit(int x,int y,int w,int h,String page,boolean scene) {}
    /**
     * `height` includes the gap below the element; `draw` may add to `hits` and set the hovered
     * item.
     */
    private interface Element { int height(); void draw(GuiGraphics g,int x,int y,int mx,int my);}

    public HandbookScreen(HandbookMenu menu, Inventory inventory, Component title) { super(menu,inventory,title); }
    @Override protected void init() {
        // Size is capped to leave a 7 px margin on small windows, e.g. a width of 400 gives 386;
        // the superclass then centres the screen using these sizes.
        imageWidth=Math.min(560,width-14); imageHeight=Math.min(350,height-14); super.init();
        // A wide screen (over 400 px) gets a 124 px sidebar, otherwise 90; the 28 px taken off
        // covers the body's margins and scrollbar, e.g. 560 gives a 408 px body.
        sidebar=imageWidth>400?124:90; bodyWidth=imageWidth-sidebar-28;
        search=new EditBox(font,leftPos+9,topPos+31,sidebar-16,18,Component.literal("Find a chapter"));
        // Changing the search text returns the list to its top and re-filters it; `filter` is also
        // called directly because the responder only runs on later edits.
        search.setHint(Component.literal("Find chapter...")); search.setResponder(value->{chapterScroll=0;filter();}); addRenderableWidget(search); filter();
        addRenderableWidget(Button.builder(Component.literal("Previous"),b->select(Math.max(0,menu.page()-1))).bounds(leftPos+sidebar+8,topPos+imageHeight-25,65,18).build());
        // Resetting `shown` makes the next render rebuild, so text is re-wrapped to the new
        // `bodyWidth` after a resize.
        addRenderableWidget(Button.builder(Component.literal("Next"),b->select(Math.min(HandbookPages.PAGES.size()-1,menu.page()+1))).bounds(leftPos+imageWidth-73,topPos+imageHeight-25,65,18).build()); shown=-1;
    }
    /**
     * Case-insensitive substring match on chapter titles; an empty term, or no search box yet,
     * keeps every chapter.
     */
    private void filter(){visibleChapters.clear(); String term=search==null?"":search.getValue().toLowerCase(Locale.ROOT); for(int i=0;i<HandbookPages.PAGES.size();i++) if(HandbookPages.PAGES.get(i).title().toLowerCase(Locale.ROOT).contains(term)) visibleChapters.add(i);}
    /**
     * Sends the page index as a menu button id through the game mode; the body changes only once
     * `menu.page()` reports the new page and render rebuilds.
     */
    private void select(int i){minecraft.gameMode.handleInventoryButtonClick(menu.containerId,i);scroll=0;}
    /**
     * Self-check: expects exactly one chapter titled with "spirits", then clears the search and
     * clicks a point below the body viewport, inside the Next button's bounds, so the click
     * reaches the button.
     */
    public void qaNext(){search.setValue("spirits"); if(visibleChapters.size()!=1) throw new IllegalStateException("Chapter search failed"); search.setValue(""); mouseClicked(leftPos+imageWidth-60,topPos+imageHeight-16,0);} 
    /**
     * Self-check on the first scene drawn in the last frame: presses inside it, drags 35 px right,
     * releases, and scrolls one notch up; it throws unless yaw changed and zoom rose above 1.
     */
    public void qaScene(){var hit=hits.stream().filter(h->h.scene).findFirst().orElseThrow(); float old=yaw; double x=hit.x+20,y=hit.y+40; mouseClicked(x,y,0); mouseDragged(x+35,y+10,0,35,10); mouseReleased(x+35,y+10,0); mouseScrolled(x,y,0,1); if(yaw==old||zoom<=1) throw new IllegalStateException("Scene interaction failed");}
    /**
     * `previewPage` switches the client menu directly, without the server round trip.
     * `previewScroll` clamps to the body's maximum scroll; the viewport is `imageHeight-63` px
     * high, as in render.
     */
    public void previewPage(String path){menu.clickMenuButton(minecraft.player,HandbookPages.index(path));shown=-1;} public void previewScroll(int pixels){scroll=Math.clamp(pixels,0,Math.max(0,totalHeight-(imageHeight-63)));}
    /**
     * Skips front matter up to the second "---", then handles each trimmed row. Rows from
     * `<GameScene` up to `</GameScene>` (both excluded) become a scene. `<Recipe ` with a space
     * looks up an exact recipe id, while other `<Recipe…` tags match by output item. Any other tag
     * throws, and a blank row adds a 7 px spacer. Text rows lose `#`, `**` and backticks.
     * `[label](target)` becomes an underlined label whose CHANGE_PAGE event carries the target.
     * Text is then wrapped to the body width: headings are bold and 15 px high, other rows 11 px.
     */
    private void rebuild(){shown=menu.page();scroll=0;elements.clear();String source=HandbookPages.PAGES.get(shown).source();if(source.startsWith("---"))source=source.substring(source.indexOf("---",3)+3);String[] rows=source.split("\\R");for(int i=0;i<rows.length;i++){String row=rows[i].trim();if(row.startsWith("<GameScene")){StringBuilder scene=new StringBuilder();for(i++;i<rows.length&&!rows[i].contains("</GameScene>");i++)scene.append(rows[i]).append('\n');addScene(scene.toString());}else if(row.startsWith("<Recipe")){var matcher=Pattern.compile("id=\"([^\"]+)\"").matcher(row);if(matcher.find())addRecipes(matcher.group(1),row.startsWith("<Recipe "));}else if(row.startsWith("<"))throw new IllegalStateException("Unsupported handbook element: "+row);else if(row.isEmpty())elements.add(new TextLine(FormattedCharSequence.EMPTY,7));else{boolean heading=row.startsWith("#");row=row.replaceFirst("^#+\\s*","").replace("**","").replace("`","");MutableComponent text=Component.empty();var links=Pattern.compile("\\[([^]]+)\\]\\(([^)]+)\\)").matcher(row);int seen=0;while(links.find()){text.append(Component.literal(row.substring(seen,links.start())));String target=links.group(2);text.append(Component.literal(links.group(1)).withStyle(s->s.withColor(0x326C81).withUnderlined(true).withClickEvent(new ClickEvent(ClickEvent.Action.CHANGE_PAGE,target))));seen=links.end();}text.append(Component.literal(row.substring(seen)));if(heading)text.withStyle(s->s.withBold(true));for(FormattedCharSequence line:font.split(text,bodyWidth))elements.add(new TextLine(line,heading?15:11));}}totalHeight=elements.stream().mapToInt(Element::height).sum();}
    /**
     * When the mouse is over this line and the character under it carries a click event, the whole
     * line's rectangle is registered as a link to that event's value.
     */
    private final class TextLine implements Element {final FormattedCharSequence line;final int height;TextLine(FormattedCharSequence l,int h){line=l;height=h;} public int height(){return height;}public void draw(GuiGraphics g,int x,int y,int mx,int my){g.drawString(font,line,x,y,INK,false);if(my>=y&&my<y+height&&mx>=x&&mx<x+bodyWidth){Style s=font.getSplitter().componentStyleAtWidth(line,mx-x);if(s!=null&&s.getClickEvent()!=null)hits.add(new Hit(x,y,bodyWidth,height,s.getClickEvent().getValue(),false));}}}
    /**
     * Without `exact`, every recipe whose result item id equals the given id is shown. If that
     * finds nothing, the id is tried as a recipe id, and the method throws if both fail.
     */
    private void addRecipes(String name,boolean exact){ResourceLocation id=ResourceLocation.parse(name);RecipeManager manager=minecraft.getConnection().getRecipeManager();List<RecipeHolder<?>> recipes=new ArrayList<>();if(exact)manager.byKey(id).ifPresent(recipes::add);else for(RecipeHolder<?> recipe:manager.getRecipes()){ItemStack output=recipe.value().getResultItem(minecraft.level.registryAccess());if(!output.isEmpty()&&BuiltInRegistries.ITEM.getKey(output.getItem()).equals(id))recipes.add(recipe);}if(recipes.isEmpty())manager.byKey(id).ifPresent(recipes::add);if(recipes.isEmpty())throw new IllegalStateException("Missing handbook recipe: "+name); for(RecipeHolder<?> recipe:recipes)elements.add(new RecipeElement(recipe));}
    /**
     * Draws a 77 px panel plus a 6 px gap. Up to 9 ingredients are laid out with column count
     * equal to the shaped width, or 3 otherwise. With width 2, ingredient 3 sits at column 1, row
     * 1, i.e. at (x+23, y+37). Ingredients with several matching items cycle through them every
     * 1.2 s.
     */
    private final class RecipeElement implements Element {final RecipeHolder<?> recipe;RecipeElement(RecipeHolder<?> r){recipe=r;}public int height(){return 83;}public void draw(GuiGraphics g,int x,int y,int mx,int my){Recipe<?> value=recipe.value();ItemStack output=value.getResultItem(minecraft.level.registryAccess());g.fill(x,y,x+bodyWidth,y+77,0xFFDFCBA6);g.drawString(font,font.plainSubstrByWidth(output.getHoverName().getString(),bodyWidth-8),x+4,y+4,INK,false);var ingredients=value.getIngredients();int cols=value instanceof ShapedRecipe shaped?shaped.getWidth():3;for(int j=0;j<Math.min(9,ingredients.size());j++){ItemStack[] matching=ingredients.get(j).getItems();ItemStack item=matching.length==0?ItemStack.EMPTY:matching[(int)(System.currentTimeMillis()/1200L%matching.length)];item(g,item,x+5+j%cols*18,y+19+j/cols*18,mx,my);}g.drawString(font,"→",x+68,y+39,MUTED,false);item(g,output,x+87,y+37,mx,my);g.renderItemDecorations(font,output,x+87,y+37);}}
    /**
     * Draws an 18 px framed slot and records the item under the mouse for the tooltip that render
     * shows last.
     */
    private void item(GuiGraphics g,ItemStack item,int x,int y,int mx,int my){g.fill(x-1,y-1,x+17,y+17,0xFFB7A587);g.fill(x,y,x+16,y+16,0xFFF1E4CA);if(!item.isEmpty()){g.renderItem(item,x,y);if(mx>=x&&mx<x+16&&my>=y&&my<y+16)hover=item;}}
    /**
     * Collects `name="value"` pairs; names may contain colons, as in `p:` property keys, and a
     * repeated name keeps its last value.
     */
    private static Map<String,String> attrs(String source){Map<String,String> out=new HashMap<>();var matcher=Pattern.compile("([\\w:]+)=\"([^\"]*)\"").matcher(source);while(matcher.find())out.put(matcher.group(1),matcher.group(2));return out;}
    private record SceneBlock(BlockState state,int x,int y,int z){}
    /**
     * Throws on an unknown property name or an unparsable value; the raw cast is needed because
     * the property's value type is not known here.
     */
    private static BlockState property(BlockState state,String key,String value){Property property=state.getBlock().getStateDefinition().getProperty(key);if(property==null)throw new IllegalStateException("Unknown scene property "+key);var parsed=property.getValue(value);if(parsed.isEmpty())throw new IllegalStateException("Bad scene property "+key+"="+value);return state.setValue(property,(Comparable)parsed.get());}
    /**
     * Each self-closing `<Block …/>` needs a registered `id`; `p:`-prefixed attributes set
     * block-state properties, and missing x, y or z default to 0. Annotation text follows the
     * scene as bulleted lines.
     */
    private void addScene(String source){List<SceneBlock> blocks=new ArrayList<>();var matcher=Pattern.compile("<Block\\s+([^>]+)/>").matcher(source);while(matcher.find()){var values=attrs(matcher.group(1));ResourceLocation id=ResourceLocation.parse(values.get("id"));if(!BuiltInRegistries.BLOCK.containsKey(id))throw new IllegalStateException("Missing scene block "+id);BlockState state=BuiltInRegistries.BLOCK.get(id).defaultBlockState();for(var entry:values.entrySet())if(entry.getKey().startsWith("p:"))state=property(state,entry.getKey().substring(2),entry.getValue());blocks.add(new SceneBlock(state,Integer.parseInt(values.getOrDefault("x","0")),Integer.parseInt(values.getOrDefault("y","0")),Integer.parseInt(values.getOrDefault("z","0"))));}elements.add(new SceneElement(blocks));var annotations=Pattern.compile("<DiamondAnnotation[^>]*>([^<]+)</DiamondAnnotation>").matcher(source);while(annotations.find())for(FormattedCharSequence line:font.split(Component.literal("• "+annotations.group(1)),bodyWidth))elements.add(new TextLine(line,11));}
    /**
     * Draws a 136 px panel plus a 7 px gap, and registers the scene area even when it has no
     * blocks. Bounds add 1 so each block fills a unit cube. Scale fits x+z span into
     * `bodyWidth-30` and y span into 85 px, times zoom. For 2×1×2 blocks in a 408 px body:
     * min(378/4, 85/2) = 42.5. The negative y scale turns the GUI's downward y upward. Flushing
     * before and after keeps the block draws layered against the panel and tied to this pose.
     */
    private final class SceneElement implements Element {final List<SceneBlock> blocks;SceneElement(List<SceneBlock> blocks){this.blocks=blocks;}public int height(){return 143;}public void draw(GuiGraphics g,int x,int y,int mx,int my){g.fill(x,y,x+bodyWidth,y+136,0xFFB7C3BE);g.drawString(font,"Drag to rotate · wheel to zoom",x+5,y+5,INK,false);hits.add(new Hit(x,y,bodyWidth,136,null,true));if(blocks.isEmpty())return;double minX=blocks.stream().mapToInt(SceneBlock::x).min().orElse(0),maxX=blocks.stream().mapToInt(SceneBlock::x).max().orElse(0)+1,minY=blocks.stream().mapToInt(SceneBlock::y).min().orElse(0),maxY=blocks.stream().mapToInt(SceneBlock::y).max().orElse(0)+1,minZ=blocks.stream().mapToInt(SceneBlock::z).min().orElse(0),maxZ=blocks.stream().mapToInt(SceneBlock::z).max().orElse(0)+1;float scale=(float)Math.min((bodyWidth-30)/Math.max(3,maxX-minX+maxZ-minZ),85/Math.max(2,maxY-minY))*zoom;g.flush();PoseStack pose=g.pose();pose.pushPose();pose.translate(x+bodyWidth/2.0,y+76,150);pose.scale(scale,-scale,scale);pose.mulPose(Axis.XP.rotationDegrees(pitch));pose.mulPose(Axis.YP.rotationDegrees(yaw));pose.translate(-(minX+maxX)/2,-(minY+maxY)/2,-(minZ+maxZ)/2);for(SceneBlock block:blocks){pose.pushPose();pose.translate(block.x,block.y,block.z);minecraft.getBlockRenderer().renderSingleBlock(block.state,pose,g.bufferSource(),15728880,OverlayTexture.NO_OVERLAY);pose.popPose();}g.flush();pose.popPose();}}
    /**
     * Draws the dark border, the page background, the sidebar panel and the book title.
     */
    @Override protected void renderBg(GuiGraphics g,float tick,int x,int y){g.fill(leftPos-2,topPos-2,leftPos+imageWidth+2,topPos+imageHeight+2,0xFF382B35);g.fill(leftPos,topPos,leftPos+imageWidth,topPos+imageHeight,0xFFEDDFC3);g.fill(leftPos,topPos,leftPos+sidebar,topPos+imageHeight,0xFFD7C4A4);g.drawString(font,"Drinkmaker's Guide",leftPos+9,topPos+12,INK,false);}
    /**
     * Rebuilds when the page changed, then resets hits and hover before drawing. Sidebar rows are
     * 20 px; each highlights the current page and registers its path. Only elements overlapping
     * the clipped viewport are drawn. Body hits that extend past it are dropped so hidden links
     * can't be clicked. The thumb is visible²/total px, at least 12: with 287 visible and 574
     * total it is 143 px, and offset (287-143)·scroll/287.
     */
    @Override public void render(GuiGraphics g,int mx,int my,float tick){if(shown!=menu.page())rebuild();hits.clear();hover=ItemStack.EMPTY;super.render(g,mx,my,tick);int rows=(imageHeight-64)/20;chapterScroll=Math.clamp(chapterScroll,0,Math.max(0,visibleChapters.size()-rows));for(int row=0;row<rows&&row+chapterScroll<visibleChapters.size();row++){int index=visibleChapters.get(row+chapterScroll),y=topPos+56+row*20;if(index==shown)g.fill(leftPos+4,y-2,leftPos+sidebar-4,y+16,0xFFB59A76);g.drawString(font,font.plainSubstrByWidth(HandbookPages.PAGES.get(index).title(),sidebar-16),leftPos+9,y+2,INK,false);hits.add(new Hit(leftPos+4,y-2,sidebar-8,18,HandbookPages.PAGES.get(index).path(),false));}int x=leftPos+sidebar+12,top=topPos+31,bottom=topPos+imageHeight-32;g.drawString(font,font.plainSubstrByWidth(HandbookPages.PAGES.get(shown).title(),bodyWidth),x,topPos+12,INK,false);g.enableScissor(x,top,x+bodyWidth,bottom);int y=top-scroll;for(Element element:elements){if(y+element.height()>=top&&y<bottom)element.draw(g,x,y,mx,my);y+=element.height();}g.disableScissor();hits.removeIf(h->h.x>=x&&(h.y<top||h.y+h.h>bottom));int visible=bottom-top;if(totalHeight>visible){int thumb=Math.max(12,visible*visible/totalHeight),at=(visible-thumb)*scroll/Math.max(1,totalHeight-visible);g.fill(x+bodyWidth+3,top,x+bodyWidth+5,bottom,0xFFCFBD9C);g.fill(x+bodyWidth+3,top+at,x+bodyWidth+5,top+at+thumb,0xFF8A715C);}if(!hover.isEmpty())g.renderTooltip(font,hover,mx,my);}
    @Override protected void renderLabels(GuiGraphics g,int x,int y){}
    /**
     * Left button only, first matching hit wins. A scene hit starts dragging; otherwise the
     * target's namespace before ':' and anchor after '#' are stripped, so "ns:spirits#aging" opens
     * "spirits".
     */
    @Override public boolean mouseClicked(double x,double y,int button){if(button==0)for(Hit h:hits)if(x>=h.x&&x<h.x+h.w&&y>=h.y&&y<h.y+h.h){if(h.scene)dragging=true;else{String path=h.page;if(path.contains(":"))path=path.substring(path.indexOf(':')+1);if(path.contains("#"))path=path.substring(0,path.indexOf('#'));select(HandbookPages.index(path));}return true;}return super.mouseClicked(x,y,button);}
    /**
     * One degree per dragged pixel; yaw is unbounded while pitch stays within ±65°.
     */
    @Override public boolean mouseDragged(double x,double y,int button,double dx,double dy){if(dragging){yaw+=dx;pitch=Math.clamp(pitch+(float)dy,-65,65);return true;}return super.mouseDragged(x,y,button,dx,dy);}
    @Override public boolean mouseReleased(double x,double y,int button){dragging=false;return super.mouseReleased(x,y,button);}
    /**
     * Over the sidebar, one row per notch, clamped later in render. Over a scene, zoom changes by
     * 0.08 per notch within 0.5–1.8. Elsewhere the body scrolls 25 px per notch within its range.
     * Always reports the event handled.
     */
    @Override public boolean mouseScrolled(double x,double y,double dx,double dy){if(x<leftPos+sidebar){chapterScroll-=Math.signum(dy);return true;}for(Hit hit:hits)if(hit.scene&&x>=hit.x&&x<hit.x+hit.w&&y>=hit.y&&y<hit.y+hit.h){zoom=Math.clamp(zoom+(float)dy*.08f,.5f,1.8f);return true;}scroll=Math.clamp(scroll-(int)(dy*25),0,Math.max(0,totalHeight-(imageHeight-63)));return true;}
}
