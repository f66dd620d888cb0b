package com.midatix.drinks.handbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_1860;
import net.minecraft.class_1863;
import net.minecraft.class_1869;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_8786;

public final class HandbookScreen extends class_465<HandbookMenu> {
    private static final int INK = 0xFF352B31, MUTED = 0xFF72675E, LINK = 0xFF326C81;
    private final List<Element> elements = new ArrayList<>();
    private final List<Integer> visibleChapters = new ArrayList<>();
    private final List<Hit> hits = new ArrayList<>();
    private class_342 search;
    private int shown=-1, scroll, chapterScroll, sidebar, bodyWidth, totalHeight;
    private class_1799 hover = class_1799.field_8037;
    private float yaw=30, pitch=25, zoom=1; private boolean dragging;
    /**
     * page is null for scene regions.
     */
    private record Hit(int x,int y,int w,int h,String page,boolean scene) {}
    private interface Element { int height(); void draw(class_332 g,int x,int y,int mx,int my);}

    public HandbookScreen(HandbookMenu menu, class_1661 inventory, class_2561 title) { super(menu,inventory,title); }
    @Override protected void method_25426() {
        // The window is capped at 560x350 and keeps a 7px margin on each side in smaller windows.
        field_2792=Math.min(560,field_22789-14); field_2779=Math.min(350,field_22790-14); super.method_25426();
        // The 28px taken from the body covers padding and the scroll bar.
        sidebar=field_2792>400?124:90; bodyWidth=field_2792-sidebar-28;
        search=new class_342(field_22793,field_2776+9,field_2800+31,sidebar-16,18,class_2561.method_43470("Find a chapter"));
        search.method_47404(class_2561.method_43470("Find chapter...")); search.method_1863(value->{chapterScroll=0;filter();}); method_37063(search); filter();
        method_37063(class_4185.method_46430(class_2561.method_43470("Previous"),b->select(Math.max(0,((HandbookMenu)field_2797).page()-1))).method_46434(field_2776+sidebar+8,field_2800+field_2779-25,65,18).method_46431());
        // Setting shown to -1 forces a rebuild, since bodyWidth may have changed.
        method_37063(class_4185.method_46430(class_2561.method_43470("Next"),b->select(Math.min(HandbookPages.PAGES.size()-1,((HandbookMenu)field_2797).page()+1))).method_46434(field_2776+field_2792-73,field_2800+field_2779-25,65,18).method_46431()); shown=-1;
    }
    /**
     * An empty term matches every chapter. Matching ignores case using the ROOT locale.
     */
    private void filter(){visibleChapters.clear(); String term=search==null?"":search.method_1882().toLowerCase(Locale.ROOT); for(int i=0;i<HandbookPages.PAGES.size();i++) if(HandbookPages.PAGES.get(i).title().toLowerCase(Locale.ROOT).contains(term)) visibleChapters.add(i);}
    /**
     * The body only changes once the menu's page() reports the new index; render then rebuilds.
     */
    private void select(int i){field_22787.field_1761.method_2900(((HandbookMenu)field_2797).field_7763,i);scroll=0;}
    /**
     * Expects exactly one chapter matching "spirits", then clicks inside the Next button.
     */
    public void qaNext(){search.method_1852("spirits"); if(visibleChapters.size()!=1) throw new IllegalStateException("Chapter search failed"); search.method_1852(""); method_25402(field_2776+field_2792-60,field_2800+field_2779-16,0);} 
    /**
     * Needs a scene drawn in the last frame. It presses, drags (35,10), releases and scrolls once,
     * then expects yaw to change and zoom above 1.
     */
    public void qaScene(){var hit=hits.stream().filter(h->h.scene).findFirst().orElseThrow(); float old=yaw; double x=hit.x+20,y=hit.y+40; method_25402(x,y,0); method_25403(x+35,y+10,0,35,10); method_25406(x+35,y+10,0); method_25401(x,y,0,1); if(yaw==old||zoom<=1) throw new IllegalStateException("Scene interaction failed");}
    public void previewPage(String path){((HandbookMenu)field_2797).method_7604(field_22787.field_1724,HandbookPages.index(path));shown=-1;} public void previewScroll(int pixels){scroll=Math.clamp(pixels,0,Math.max(0,totalHeight-(field_2779-65)));}
    /**
     * Rebuilds the body from the menu's current page. A leading "---" block is cut up to the next
     * "---". Then each row is handled in turn: a "<GameScene" row takes the rows up to the one
     * holding "</GameScene>", and that closing row is skipped by the loop. "<Recipe id=..." looks
     * up that exact recipe id, while other "<Recipe..." tags match by output item. Any other tag
     * throws. A blank row adds a 7px gap. "#" rows become bold 15px lines, and other rows become
     * 11px lines. "[Spirits](drinks:spirits#aging)" becomes a link whose click value is
     * "drinks:spirits#aging".
     */
    private void rebuild(){shown=((HandbookMenu)field_2797).page();scroll=0;elements.clear();String source=HandbookPages.PAGES.get(shown).source();if(source.startsWith("---"))source=source.substring(source.indexOf("---",3)+3);String[] rows=source.split("\\R");for(int i=0;i<rows.length;i++){String row=rows[i].trim();if(row.startsWith("<GameScene")){StringBuilder scene=new StringBuilder();for(i++;i<rows.length&&!rows[i].contains("</GameScene>");i++)scene.append(rows[i]).append('\n');addScene(scene.toString());}else if(row.startsWith("<Recipe")){var matcher=Pattern.compile("id=\"([^\"]+)\"").matcher(row);if(matcher.find())addRecipes(matcher.group(1),row.startsWith("<Recipe "));}else if(row.startsWith("<"))throw new IllegalStateException("Unsupported handbook element: "+row);else if(row.isEmpty())elements.add(new TextLine(class_5481.field_26385,7));else{boolean heading=row.startsWith("#");row=row.replaceFirst("^#+\\s*","").replace("**","").replace("`","");class_5250 text=class_2561.method_43473();var links=Pattern.compile("\\[([^]]+)\\]\\(([^)]+)\\)").matcher(row);int seen=0;while(links.find()){text.method_10852(class_2561.method_43470(row.substring(seen,links.start())));String target=links.group(2);text.method_10852(class_2561.method_43470(links.group(1)).method_27694(s->s.method_36139(0x326C81).method_30938(true).method_10958(new class_2558(class_2558.class_2559.field_11748,target))));seen=links.end();}text.method_10852(class_2561.method_43470(row.substring(seen)));if(heading)text.method_27694(s->s.method_10982(true));for(class_5481 line:field_22793.method_1728(text,bodyWidth))elements.add(new TextLine(line,heading?15:11));}}totalHeight=elements.stream().mapToInt(Element::height).sum();}
    /**
     * A hit is recorded only when the character under the mouse carries a click value, and it
     * covers the whole line.
     */
    private final class TextLine implements Element {final class_5481 line;final int height;TextLine(class_5481 l,int h){line=l;height=h;} public int height(){return height;}public void draw(class_332 g,int x,int y,int mx,int my){g.method_51430(field_22793,line,x,y,INK,false);if(my>=y&&my<y+height&&mx>=x&&mx<x+bodyWidth){class_2583 s=field_22793.method_27527().method_30876(line,mx-x);if(s!=null&&s.method_10970()!=null)hits.add(new Hit(x,y,bodyWidth,height,s.method_10970().method_10844(),false));}}}
    /**
     * With exact set, looks up the recipe id. Otherwise it takes every recipe whose output item id
     * equals name. If none match, it falls back to the recipe id, and throws if still empty. Each
     * match adds its own element.
     */
    private void addRecipes(String name,boolean exact){class_2960 id=class_2960.method_60654(name);class_1863 manager=field_22787.method_1562().method_2877();List<class_8786<?>> recipes=new ArrayList<>();if(exact)manager.method_8130(id).ifPresent(recipes::add);else for(class_8786<?> recipe:manager.method_8126()){class_1799 output=recipe.comp_1933().method_8110(field_22787.field_1687.method_30349());if(!output.method_7960()&&class_7923.field_41178.method_10221(output.method_7909()).equals(id))recipes.add(recipe);}if(recipes.isEmpty())manager.method_8130(id).ifPresent(recipes::add);if(recipes.isEmpty())throw new IllegalStateException("Missing handbook recipe: "+name); for(class_8786<?> recipe:recipes)elements.add(new RecipeElement(recipe));}
    /**
     * Height 83 leaves 6px below the 77px panel. At most 9 ingredients are shown. Columns come
     * from a shaped recipe's width, else 3, so with 3 columns j=4 sits at x+23, y+37. Ingredients
     * with several matches cycle every 1200 ms.
     */
    private final class RecipeElement implements Element {final class_8786<?> recipe;RecipeElement(class_8786<?> r){recipe=r;}public int height(){return 83;}public void draw(class_332 g,int x,int y,int mx,int my){class_1860<?> value=recipe.comp_1933();class_1799 output=value.method_8110(field_22787.field_1687.method_30349());g.method_25294(x,y,x+bodyWidth,y+77,0xFFDFCBA6);g.method_51433(field_22793,field_22793.method_27523(output.method_7964().getString(),bodyWidth-8),x+4,y+4,INK,false);var ingredients=value.method_8117();int cols=value instanceof class_1869 shaped?shaped.method_8150():3;for(int j=0;j<Math.min(9,ingredients.size());j++){class_1799[] matching=((class_1856)ingredients.get(j)).method_8105();class_1799 item=matching.length==0?class_1799.field_8037:matching[(int)(System.currentTimeMillis()/1200L%matching.length)];item(g,item,x+5+j%cols*18,y+19+j/cols*18,mx,my);}g.method_51433(field_22793,"→",x+68,y+39,MUTED,false);item(g,output,x+87,y+37,mx,my);g.method_51431(field_22793,output,x+87,y+37);}}
    private void item(class_332 g,class_1799 item,int x,int y,int mx,int my){g.method_25294(x-1,y-1,x+17,y+17,0xFFB7A587);g.method_25294(x,y,x+16,y+16,0xFFF1E4CA);if(!item.method_7960()){g.method_51427(item,x,y);if(mx>=x&&mx<x+16&&my>=y&&my<y+16)hover=item;}}
    /**
     * A repeated attribute keeps its last value. Keys may contain ':' so "p:" names match.
     */
    private static Map<String,String> attrs(String source){Map<String,String> out=new HashMap<>();var matcher=Pattern.compile("([\\w:]+)=\"([^\"]*)\"").matcher(source);while(matcher.find())out.put(matcher.group(1),matcher.group(2));return out;}
    private record SceneBlock(class_2680 state,int x,int y,int z){}
    /**
     * Throws on an unknown property name or a value it cannot parse.
     */
    private static class_2680 property(class_2680 state,String key,String value){class_2769 property=state.method_26204().method_9595().method_11663(key);if(property==null)throw new IllegalStateException("Unknown scene property "+key);var parsed=property.method_11900(value);if(parsed.isEmpty())throw new IllegalStateException("Bad scene property "+key+"="+value);return (class_2680)state.method_11657(property,(Comparable)parsed.get());}
    /**
     * Blocks must be self-closing tags. An unknown block id throws, "p:" attributes set block
     * properties, and x, y and z default to 0. Annotations are added below the scene as bullet
     * lines, in source order.
     */
    private void addScene(String source){List<SceneBlock> blocks=new ArrayList<>();var matcher=Pattern.compile("<Block\\s+([^>]+)/>").matcher(source);while(matcher.find()){var values=attrs(matcher.group(1));class_2960 id=class_2960.method_60654(values.get("id"));if(!class_7923.field_41175.method_10250(id))throw new IllegalStateException("Missing scene block "+id);class_2680 state=class_7923.field_41175.method_10223(id).method_9564();for(var entry:values.entrySet())if(entry.getKey().startsWith("p:"))state=property(state,entry.getKey().substring(2),entry.getValue());blocks.add(new SceneBlock(state,Integer.parseInt(values.getOrDefault("x","0")),Integer.parseInt(values.getOrDefault("y","0")),Integer.parseInt(values.getOrDefault("z","0"))));}elements.add(new SceneElement(blocks));var annotations=Pattern.compile("<DiamondAnnotation[^>]*>([^<]+)</DiamondAnnotation>").matcher(source);while(annotations.find())for(class_5481 line:field_22793.method_1728(class_2561.method_43470("• "+annotations.group(1)),bodyWidth))elements.add(new TextLine(line,11));}
    /**
     * Bounds add 1 because each block fills one unit. Scale fits the x+z span into bodyWidth-30
     * and the y span into 85px. The minimums of 3 and 2 stop tiny scenes filling the panel: for
     * one block at bodyWidth 408, scale = min(378/3, 85/2) = 42.5, times zoom. The negative y
     * scale makes +y point up on screen. The last translate centres the scene so rotation turns
     * about its middle. The hit is added even for an empty scene.
     */
    private final class SceneElement implements Element {final List<SceneBlock> blocks;SceneElement(List<SceneBlock> blocks){this.blocks=blocks;}public int height(){return 143;}public void draw(class_332 g,int x,int y,int mx,int my){g.method_25294(x,y,x+bodyWidth,y+136,0xFFB7C3BE);g.method_51433(field_22793,"Drag to rotate · wheel to zoom",x+5,y+5,INK,false);hits.add(new Hit(x,y,bodyWidth,136,null,true));if(blocks.isEmpty())return;double minX=blocks.stream().mapToInt(SceneBlock::x).min().orElse(0),maxX=blocks.stream().mapToInt(SceneBlock::x).max().orElse(0)+1,minY=blocks.stream().mapToInt(SceneBlock::y).min().orElse(0),maxY=blocks.stream().mapToInt(SceneBlock::y).max().orElse(0)+1,minZ=blocks.stream().mapToInt(SceneBlock::z).min().orElse(0),maxZ=blocks.stream().mapToInt(SceneBlock::z).max().orElse(0)+1;float scale=(float)Math.min((bodyWidth-30)/Math.max(3,maxX-minX+maxZ-minZ),85/Math.max(2,maxY-minY))*zoom;g.method_51452();class_4587 pose=g.method_51448();pose.method_22903();pose.method_22904(x+bodyWidth/2.0,y+76,150);pose.method_22905(scale,-scale,scale);pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));pose.method_22904(-(minX+maxX)/2,-(minY+maxY)/2,-(minZ+maxZ)/2);for(SceneBlock block:blocks){pose.method_22903();pose.method_46416(block.x,block.y,block.z);field_22787.method_1541().method_3353(block.state,pose,g.method_51450(),15728880,class_4608.field_21444);pose.method_22909();}g.method_51452();pose.method_22909();}}
    @Override protected void method_2389(class_332 g,float tick,int x,int y){g.method_25294(field_2776-2,field_2800-2,field_2776+field_2792+2,field_2800+field_2779+2,0xFF382B35);g.method_25294(field_2776,field_2800,field_2776+field_2792,field_2800+field_2779,0xFFEDDFC3);g.method_25294(field_2776,field_2800,field_2776+sidebar,field_2800+field_2779,0xFFD7C4A4);g.method_51433(field_22793,"Drinkmaker's Guide",field_2776+9,field_2800+12,INK,false);}
    /**
     * Rebuilds only when the menu's page differs from shown. hits is cleared and refilled while
     * drawing, so clicks use the regions from the last frame. At height 350 the sidebar fits
     * (350-64)/20 = 14 chapter rows, and the body clip is 350-63 = 287px tall. Body hits that poke
     * outside the clip are dropped, so hidden lines can't be clicked. Sidebar hits lie left of x
     * and are kept. The thumb is at least 12px; with totalHeight 574 it is 287*287/574 = 143px.
     */
    @Override public void method_25394(class_332 g,int mx,int my,float tick){if(shown!=((HandbookMenu)field_2797).page())rebuild();hits.clear();hover=class_1799.field_8037;super.method_25394(g,mx,my,tick);int rows=(field_2779-64)/20;chapterScroll=Math.clamp(chapterScroll,0,Math.max(0,visibleChapters.size()-rows));for(int row=0;row<rows&&row+chapterScroll<visibleChapters.size();row++){int index=visibleChapters.get(row+chapterScroll),y=field_2800+56+row*20;if(index==shown)g.method_25294(field_2776+4,y-2,field_2776+sidebar-4,y+16,0xFFB59A76);g.method_51433(field_22793,field_22793.method_27523(HandbookPages.PAGES.get(index).title(),sidebar-16),field_2776+9,y+2,INK,false);hits.add(new Hit(field_2776+4,y-2,sidebar-8,18,HandbookPages.PAGES.get(index).path(),false));}int x=field_2776+sidebar+12,top=field_2800+31,bottom=field_2800+field_2779-32;g.method_51433(field_22793,field_22793.method_27523(HandbookPages.PAGES.get(shown).title(),bodyWidth),x,field_2800+12,INK,false);g.method_44379(x,top,x+bodyWidth,bottom);int y=top-scroll;for(Element element:elements){if(y+element.height()>=top&&y<bottom)element.draw(g,x,y,mx,my);y+=element.height();}g.method_44380();hits.removeIf(h->h.x>=x&&(h.y<top||h.y+h.h>bottom));int visible=bottom-top;if(totalHeight>visible){int thumb=Math.max(12,visible*visible/totalHeight),at=(visible-thumb)*scroll/Math.max(1,totalHeight-visible);g.method_25294(x+bodyWidth+3,top,x+bodyWidth+5,bottom,0xFFCFBD9C);g.method_25294(x+bodyWidth+3,top+at,x+bodyWidth+5,top+at+thumb,0xFF8A715C);}if(!hover.method_7960())g.method_51446(field_22793,hover,mx,my);}
    @Override protected void method_2388(class_332 g,int x,int y){}
    /**
     * Only button 0 uses hits, and the first region containing the point wins. A scene region
     * starts a drag. Other regions reduce their target to a page path, so "drinks:spirits#aging"
     * becomes "spirits".
     */
    @Override public boolean method_25402(double x,double y,int button){if(button==0)for(Hit h:hits)if(x>=h.x&&x<h.x+h.w&&y>=h.y&&y<h.y+h.h){if(h.scene)dragging=true;else{String path=h.page;if(path.contains(":"))path=path.substring(path.indexOf(':')+1);if(path.contains("#"))path=path.substring(0,path.indexOf('#'));select(HandbookPages.index(path));}return true;}return super.method_25402(x,y,button);}
    /**
     * Pitch is held within ±65 degrees, and yaw is unbounded.
     */
    @Override public boolean method_25403(double x,double y,int button,double dx,double dy){if(dragging){yaw+=dx;pitch=Math.clamp(pitch+(float)dy,-65,65);return true;}return super.method_25403(x,y,button,dx,dy);}
    @Override public boolean method_25406(double x,double y,int button){dragging=false;return super.method_25406(x,y,button);}
    /**
     * Over the sidebar the wheel moves the chapter list one row by sign only; render clamps it.
     * Over a scene it changes zoom by 0.08 per unit, kept within 0.5 to 1.8. Elsewhere it scrolls
     * the body 25px per unit.
     */
    @Override public boolean method_25401(double x,double y,double dx,double dy){if(x<field_2776+sidebar){chapterScroll-=Math.signum(dy);return true;}for(Hit hit:hits)if(hit.scene&&x>=hit.x&&x<hit.x+hit.w&&y>=hit.y&&y<hit.y+hit.h){zoom=Math.clamp(zoom+(float)dy*.08f,.5f,1.8f);return true;}scroll=Math.clamp(scroll-(int)(dy*25),0,Math.max(0,totalHeight-(field_2779-63)));return true;}
}
