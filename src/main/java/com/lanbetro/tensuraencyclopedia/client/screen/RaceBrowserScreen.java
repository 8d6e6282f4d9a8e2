/*
 * Browses race data as a portrait card grid and as per-family evolution trees. With no family
 * open, the screen lists every family, or the forms matching the search text. Opening one shows a
 * pannable, zoomable tree beside a tabbed detail pane. `family` being null is what switches every
 * handler between these two modes. `prepareTree` fills the caches that `renderTree` reads, so it
 * must run whenever `tree` changes. `updateView` rebuilds the mode-specific buttons and ends in
 * `buildDetails`. `tick` polls `RaceRepository.revision()` and rebuilds everything when the data
 * changes.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import com.lanbetro.tensuraencyclopedia.client.EncyclopediaIcons;
import com.lanbetro.tensuraencyclopedia.client.EntryListScroll;
import com.lanbetro.tensuraencyclopedia.client.KnowledgeLayout;
import com.lanbetro.tensuraencyclopedia.client.SagePresence;
import com.lanbetro.tensuraencyclopedia.client.SageSearchVoice;
import com.lanbetro.tensuraencyclopedia.client.SageTheme;
import com.lanbetro.tensuraencyclopedia.client.widget.KnowledgeSideButton;
import com.lanbetro.tensuraencyclopedia.client.widget.SageButton;
import com.lanbetro.tensuraencyclopedia.client.widget.SageSearchBox;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.data.KnowledgeNavigation;
import com.lanbetro.tensuraencyclopedia.data.race.RaceCatalog;
import com.lanbetro.tensuraencyclopedia.data.race.RaceRepository;
import com.lanbetro.tensuraencyclopedia.data.race.RaceTreeLayout;
import com.lanbetro.tensuraencyclopedia.data.race.RaceViewport;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Colour aliases from the shared theme; `AQUA` is the same value as `ACCENT`. `LINE` is the pixel
 * height of one row in the detail pane and sets scroll and click arithmetic there.
 */
public final class RaceBrowserScreen extends Screen{private static final int ACCENT=SageTheme.ACCENT,BORDER=SageTheme.BORDER,TEXT=SageTheme.TEXT,MUTED=SageTheme.MUTED,AQUA=SageTheme.ACCENT,LINE=12;
/**
 * `exit` is the screen the X button opens, while `host` supplies sage presence and switches to
 * other sections. `selected` holds a form id inside the open tree and is reset to "" whenever the
 * tree is dropped.
 */
private final EncyclopediaScreen host;private final Screen exit;private RaceCatalog catalog;private RaceCatalog.Family family;private String selected="",query="";private RaceTreeLayout tree;private final RaceViewport viewport=new RaceViewport();
/**
 * Vertical scroll state for the card grid; it is reset whenever the grid's contents change.
 */
private final EntryListScroll cardScroll=new EntryListScroll();
public SagePresence sagePresence(){return host.sagePresence();}
/**
 * Reports the typed query only while the card grid is showing; inside a tree it returns an empty
 * string.
 */
public String searchQuery(){return family==null?query:"";}
/**
 * True whenever a tree is open; otherwise it depends on `cardCount` as set by the last `addCards`
 * call.
 */
public boolean hasSearchResults(){return family!=null||cardCount>0;}
// drag: 0 none, 1 tree pan, 2 detail scrollbar, 3 card scrollbar
private final List<Button>viewWidgets=new ArrayList<>();private final List<DetailLine>detail=new ArrayList<>();private EditBox search;private int revision,left,top,panelW,panelH,mainX,mainW,contentY,contentH,sidebarY,sidebarH,cardY,cardH,treeW,detailX,detailW,cardCount,tab,detailScroll,drag;private boolean compact,detailsOnly;
/**
 * One wrapped row of the detail pane. `kind` ("race", "skill", "source" or empty) picks the click
 * action in `mouseClicked`, and `target` is the id or URL it acts on. `value` is drawn
 * right-aligned on the same row and is only set for inline stat rows.
 */
private record DetailLine(FormattedCharSequence text,int color,String kind,String target,String value){}
/**
 * Groups labelled routes by destination and label text, so routes sharing both draw one label
 * instead of overlapping copies.
 */
private record RouteLabelKey(String to,String label){}
/**
 * The group and centre maps are rebuilt by `prepareTree`. `routeLabels` caches wrapped label text
 * by label string. `tooltips` caches by form id and is cleared on `init` and on data revision,
 * because its wrap width and line cap depend on screen size.
 */
private Map<RouteLabelKey,List<RaceCatalog.Route>>labelGroups=Map.of();private Map<BypassLabelKey,List<RaceCatalog.Route>>bypassGroups=Map.of();private Map<RouteLabelKey,Integer>labelCenters=Map.of();private final Map<String,List<FormattedCharSequence>>nodeTitles=new HashMap<>(),routeLabels=new HashMap<>(),tooltips=new HashMap<>();private final Map<String,String>nodeStats=new HashMap<>();
/**
 * The passed query seeds the search box in `init`; with `family` still null, the screen opens on
 * the card grid.
 */
public RaceBrowserScreen(EncyclopediaScreen host,Screen exit,String query){super(Component.literal("Knowledge of the World"));this.host=host;this.exit=exit;this.query=query;}
/**
 * Runs on first display and on each resize. The catalog may have been replaced, so the open family
 * is looked up again by id, and the screen drops back to cards if it is gone. If the selected form
 * vanished, selection moves to the family's focus form. Below 470 px of main width the layout is
 * compact: tree and details share one area and `detailsOnly` toggles between them. Otherwise, with
 * mainW 600, detailW = min(276, 240) = 240 and treeW = 600 - 240 - 10 = 350. `viewWidgets` is
 * emptied so `updateView` does not try to remove buttons from the earlier layout.
 */
@Override protected void init(){int previousTreeWidth=treeW;catalog=RaceRepository.catalog();revision=RaceRepository.revision();if(family!=null){String id=family.id();family=catalog.families().stream().filter(f->f.id().equals(id)).findFirst().orElse(null);tree=family==null?null:RaceRepository.tree(family.root());if(family!=null&&!tree.positions().containsKey(selected))selected=family.focus();}panelW=SageTheme.panelWidth(width);panelH=SageTheme.panelHeight(height);left=(width-panelW)/2;top=(height-panelH)/2;KnowledgeLayout layout=new KnowledgeLayout(panelW,panelH);mainX=left+layout.mainOffset();mainW=layout.mainWidth();sidebarY=top+88;sidebarH=Math.max(30,layout.contentHeight());cardY=sidebarY;cardH=sidebarH;contentY=top+100;contentH=Math.max(30,layout.contentHeight()-12);compact=mainW<470;detailW=compact?mainW:Math.min(276,mainW*2/5);treeW=compact?mainW:mainW-detailW-10;detailX=compact?mainX:mainX+treeW+10;viewWidgets.clear();addRenderableWidget(SageButton.sageBuilder(Component.literal("X"),b->{sagePresence().cancelVoice();Minecraft.getInstance().setScreen(exit);}).bounds(left+panelW-30,top+8,18,18).build());
// Any edit to the search text abandons the open tree and returns to a freshly scrolled grid.
// Sidebar row height shares the sidebar among all sections and is capped at 22. For example, with
// sidebarH 200 and five sections, (200 - 4*2)/5 = 38, which is capped to 22. The Races entry
// clears search and tree instead of calling the host. Caches are rebuilt before `updateView`, and
// the tree is refitted only if the layout changed its width.
addRenderableWidget(SageButton.sageBuilder(Component.literal("Back"),b->onClose()).bounds(mainX,top+56,38,16).build());search=new SageSearchBox(font,left+12,top+32,panelW-24,18,Component.literal("Search races"));search.setMaxLength(256);search.setHint(Component.literal("Search races, evolutions or abilities..."));search.setValue(query);search.setResponder(value->{query=value;family=null;tree=null;selected="";cardScroll.reset();detailsOnly=false;updateView();});addRenderableWidget(search);int sidebarGap=2;int sidebarHeight=Math.min(22,(sidebarH-sidebarGap*(KnowledgeNavigation.Section.values().length-1))/KnowledgeNavigation.Section.values().length);for(int i=0;i<KnowledgeNavigation.Section.values().length;i++){KnowledgeNavigation.Section section=KnowledgeNavigation.Section.values()[i];addRenderableWidget(new KnowledgeSideButton(left+12,sidebarY+i*(sidebarHeight+sidebarGap),layout.sidebarWidth(),sidebarHeight,Component.literal(section.label()),resource(section.icon()),1,AQUA,()->section==KnowledgeNavigation.Section.RACES,b->{if(section==KnowledgeNavigation.Section.RACES){family=null;tree=null;selected="";query="";cardScroll.reset();search.setValue("");updateView();}else host.showSection(section);}));}prepareTree();tooltips.clear();updateView();if(tree!=null&&family!=null&&previousTreeWidth!=treeW)fit();}
/**
 * Removes the previous mode's buttons and cancels any drag, so a drag cannot continue against a
 * layout that no longer exists. The zoom buttons scale by 1.2 about the tree pane's centre. The
 * three tab buttons split detailW - 12 evenly. With detailW 240 each slot is 76 px and each button
 * is 74 px wide. The current tab's button is disabled. Tab buttons exist only when the detail pane
 * is visible.
 */
private void updateView(){sagePresence().focus(family==null?"races:"+query:"race:"+family.id()+":"+selected,family==null?"Analyzing available evolutionary paths.":"Report. "+catalog.form(selected).title()+". Evolution records available.");for(Button b:viewWidgets)removeWidget(b);viewWidgets.clear();drag=0;if(family==null){addCards();return;}button("Fit",mainX,top+78,30,()->fit());button("−",mainX+34,top+78,18,()->viewport.zoomAt(1/1.2,treeW/2.0,contentH/2.0));button("+",mainX+56,top+78,18,()->viewport.zoomAt(1.2,treeW/2.0,contentH/2.0));button("<",mainX+78,top+78,18,()->step(-1)).setTooltip(Tooltip.create(Component.literal("Previous form (Left arrow)")));button(">",mainX+100,top+78,18,()->step(1)).setTooltip(Tooltip.create(Component.literal("Next form (Right arrow)")));if(compact)button(detailsOnly?"Tree":"Details",mainX+124,top+78,Math.min(58,mainW-124),()->{detailsOnly=!detailsOnly;updateView();});if(!compact||detailsOnly){int w=(detailW-12)/3;String[]labels={"Stats","Abilities","Routes"};for(int i=0;i<3;i++){int index=i;Button b=button(labels[i],detailX+4+i*w,contentY+22,w-2,()->{tab=index;detailScroll=0;updateView();});b.active=tab!=index;}}buildDetails();}
/**
 * Every button made here goes into `viewWidgets`, so the next `updateView` can remove it; all are
 * 16 px tall.
 */
private Button button(String title,int x,int y,int w,Runnable action){Button b=addRenderableWidget(SageButton.sageBuilder(Component.literal(title),v->action.run()).bounds(x,y,w,16).build());viewWidgets.add(b);return b;}
/**
 * A non-blank query lists matching forms, each opening its form; otherwise there is one card per
 * family, opening at the family's focus form. The column count steps down with width: mainW 300
 * gives 3 columns, and 7 results then need (7 + 2)/3 = 3 rows. When the grid scrolls, 7 px are
 * kept free for the scrollbar. That makes card width (293 - 2*6)/3 = 93 in this example.
 */
private void addCards(){boolean searching=!query.isBlank();List<RaceCatalog.Form>matches=searching?catalog.search(query):List.of();int count=searching?matches.size():catalog.families().size();cardCount=count;int gap=6,cols=mainW>=420?4:mainW>=290?3:mainW>=170?2:1,rows=Math.max(1,(count+cols-1)/cols);cardScroll.configureRows(rows,cardH,4,Integer.MAX_VALUE);int h=cardScroll.cardHeight(),gridW=mainW-(cardScroll.scrollable()?7:0),w=(gridW-(cols-1)*gap)/cols,gridX=mainX;for(int i=0;i<count;i++){int x=gridX+(i%cols)*(w+gap),row=i/cols,y=cardY+cardScroll.rowY(row);String title,portrait;Runnable action;if(searching){RaceCatalog.Form f=matches.get(i);title=f.title();portrait=f.portrait();action=()->openForm(f.id());}else{RaceCatalog.Family f=catalog.families().get(i);title=f.title();portrait=f.portrait();action=()->openFamily(f,f.focus());}
// The grid row is passed along so the button can re-place itself as the grid scrolls.
Button b=new PortraitButton(x,y,w,h,title,portrait,action,row);viewWidgets.add(addRenderableWidget(b));}}
/**
 * `renderedY` is the scrolled, unclamped position used for drawing and hit tests. The widget's own
 * Y is kept clamped inside the card viewport.
 */
private final class PortraitButton extends Button{private final ResourceLocation portrait;private final int gridRow;private final List<FormattedCharSequence>names;private final float nameScale;private int renderedY;
/**
 * Width is divided by the scale because the name is drawn scaled up. Names are wrapped at scale
 * 1.45 first and retried at 1.25 if they take more than one line. For example, w 93 and h 30 give
 * an 18 px icon, textW = 93 - 32 - 6 = 55, and a wrap width of 55/1.45, about 37.
 */
PortraitButton(int x,int y,int w,int h,String title,String portrait,Runnable action,int gridRow){super(x,y,w,h,Component.literal(title),b->action.run(),Button.DEFAULT_NARRATION);this.portrait=resource(portrait);this.gridRow=gridRow;renderedY=y;int size=Math.max(12,Math.min(18,h-10));int textW=Math.max(18,w-(7+size+7)-6);float scale=1.45F;List<FormattedCharSequence>wrapped=font.split(getMessage(),Math.max(16,(int)(textW/scale)));if(wrapped.size()>1){scale=1.25F;wrapped=font.split(getMessage(),Math.max(16,(int)(textW/scale)));}
// Only the first two wrapped lines are ever drawn, even if the name wraps further.
nameScale=scale;names=List.copyOf(wrapped);setY(Math.max(cardY,Math.min(cardY+cardH-h,y)));setTooltip(Tooltip.create(Component.literal(title)));}
/**
 * Uses `renderedY` rather than the clamped Y, and requires the card to overlap the viewport. Cards
 * scrolled out of view therefore cannot be hovered or clicked.
 */
@Override public boolean isMouseOver(double mouseX,double mouseY){return active&&renderedY+getHeight()>cardY&&renderedY<cardY+cardH&&inside(mouseX,mouseY,getX(),renderedY,getWidth(),getHeight());}
/**
 * Recomputes the scrolled position every frame and switches `active` off for cards fully outside
 * the viewport. The scissor trims cards that are partly visible. The name block is 10 px per line
 * times the scale, and it is centred vertically in the card.
 */
@Override public void renderWidget(GuiGraphics g,int mx,int my,float partial){int x=getX(),w=getWidth(),h=getHeight();renderedY=cardY+cardScroll.rowY(gridRow);boolean within=renderedY+h>cardY&&renderedY<cardY+cardH;active=within;setY(Math.max(cardY,Math.min(cardY+cardH-h,renderedY)));if(!within)return;int y=renderedY;g.enableScissor(mainX,cardY,mainX+mainW,cardY+cardH);SageTheme.card(g,x,y,w,h,false,isHoveredOrFocused(),AQUA);int size=Math.max(12,Math.min(18,h-10)),iconX=x+7,iconY=y+(h-size)/2;EncyclopediaIcons.renderTexture(g,portrait,iconX,iconY,size);int textX=iconX+size+7,nameCount=Math.min(2,names.size());float blockH=nameCount*10*nameScale;g.pose().pushPose();g.pose().translate(textX,y+(h-blockH)/2.0F,0);g.pose().scale(nameScale,nameScale,1);for(int i=0;i<nameCount;i++)g.drawString(font,names.get(i),0,i*10,AQUA,false);g.pose().popPose();g.disableScissor();}}
/**
 * `prepareTree` must run before the first render of the new tree, and `initialTreeView` runs last
 * so it sees the final pane size.
 */
private void openFamily(RaceCatalog.Family next,String id){family=next;selected=id;tree=RaceRepository.tree(family.root());detailsOnly=false;detailScroll=0;prepareTree();updateView();initialTreeView();}
/**
 * `openForm` does nothing if no family contains the id. Within the same family only the selection
 * and details change, so the current pan and zoom are kept. `initialTreeView` first fits the whole
 * tree. If that leaves the zoom below the readable level, min(1, (treeW - 16)/NODE_WIDTH), it
 * zooms in about the pane's top centre. It then centres on the selected node and pans so that
 * node's top sits 8 px below the pane's top.
 */
private void openForm(String id){RaceCatalog.Family next=catalog.familyFor(id,family);if(next==null)return;if(family!=null&&next.id().equals(family.id())){selected=id;detailScroll=0;buildDetails();}else openFamily(next,id);if(compact){detailsOnly=true;updateView();}}private void initialTreeView(){fit();double readable=Math.min(1.0,(treeW-16.0)/RaceTreeLayout.NODE_WIDTH);if(viewport.zoom()<readable){viewport.zoomAt(readable/viewport.zoom(),treeW/2.0,0);RaceTreeLayout.Point focus=tree.positions().get(selected);if(focus!=null){viewport.center(focus.x()+72,focus.y()+23,treeW,contentH);viewport.pan(0,8-(viewport.y()+focus.y()*viewport.zoom()));}}}
/**
 * Does nothing when no tree is open.
 */
private void fit(){if(tree!=null)viewport.fit(tree.width(),tree.height(),treeW,contentH);}
/**
 * Steps through forms in the iteration order of the tree's position map, and `floorMod` wraps at
 * both ends. If the selection is missing, `indexOf` gives -1. With 5 forms, stepping forward then
 * lands on index 0, and stepping back on index 3. The viewport recentres on the new node.
 */
private void step(int delta){if(tree==null)return;List<String>ids=new ArrayList<>(tree.positions().keySet());if(ids.isEmpty())return;int index=Math.floorMod(ids.indexOf(selected)+delta,ids.size());selected=ids.get(index);detailScroll=0;buildDetails();RaceTreeLayout.Point p=tree.positions().get(selected);viewport.center(p.x()+72,p.y()+23,treeW,contentH);}
/**
 * Polls the repository once per tick. On a new revision it resolves the family and selection just
 * as `init` does, rebuilds the caches and refits the tree.
 */
@Override public void tick(){if(revision!=RaceRepository.revision()){catalog=RaceRepository.catalog();revision=RaceRepository.revision();if(family!=null){String id=family.id();family=catalog.families().stream().filter(f->f.id().equals(id)).findFirst().orElse(null);if(family==null)tree=null;if(family!=null){tree=RaceRepository.tree(family.root());if(!tree.positions().containsKey(selected))selected=family.focus();}}prepareTree();tooltips.clear();updateView();fit();}}
/**
 * Both background hooks are empty because `render` draws its own chamber backdrop; the screen does
 * not pause the game.
 */
@Override public void renderBackground(GuiGraphics g,int x,int y,float partial){}@Override protected void renderBlurredBackground(float partial){}@Override public boolean isPauseScreen(){return false;}
/**
 * The card scroll animation is advanced with the current nanosecond clock, and only while the grid
 * is showing.
 */
@Override public void render(GuiGraphics g,int mouseX,int mouseY,float partial){if(family==null)cardScroll.advance(System.nanoTime());
// Draws the frame, breadcrumb, and then either the grid and its scrollbar or the tree and details.
// The help line appears only when the footer is taller than 30 px. `super.render` draws the
// widgets above all of that. The hover preview is drawn last so it sits on top, and it is skipped
// during any drag.
SageTheme.chamber(g,width,height,left,top,panelW,panelH,sagePresence());SageTheme.title(g,font,title.getString(),left+12,top+13,panelW-56);SageTheme.companion(g,font,sagePresence(),left+12,sidebarY+176,new KnowledgeLayout(panelW,panelH).sidebarWidth(),sidebarH-176);g.drawString(font,clip(family==null?"Races":"Races > "+family.title(),mainW-46),mainX+44,top+60,MUTED,false);if(family==null){if(cardCount==0)g.drawWordWrap(font,Component.literal("No matching races. Clear the search or try another name."),mainX+6,cardY+8,mainW-12,MUTED);if(cardScroll.scrollable()){int x=mainX+mainW-3,y=cardY+(int)Math.floor(cardScroll.thumbTop());g.fill(x,cardY,x+3,cardY+cardScroll.viewportHeight(),SageTheme.TRACK);g.fill(x,y,x+3,y+cardScroll.thumbHeight(),BORDER);}}else{if(!compact||!detailsOnly)renderTree(g,mouseX,mouseY);if(!compact||detailsOnly)renderDetails(g);}if(family!=null&&new KnowledgeLayout(panelW,panelH).footerHeight()>30){String help=compact&&detailsOnly?"Scroll for details · Blue names open linked pages":"Drag to pan · Wheel to scroll · Ctrl+wheel to zoom · Hover for preview";g.drawString(font,clip(help,mainW),mainX,top+panelH-17,MUTED,false);}SageTheme.reply(g,font,sagePresence(),left,top,panelW,panelH,false);super.render(g,mouseX,mouseY,partial);if(family!=null&&(!compact||!detailsOnly)&&drag==0&&inside(mouseX,mouseY,mainX,contentY,treeW,contentH)){String id=viewport.hit(tree,mouseX-mainX,mouseY-contentY);if(id!=null)hover(g,catalog.form(id),mouseX,mouseY);}}
/**
 * The dot grid is drawn in screen space, so it stays fixed while the tree pans and zooms.
 * Everything after the transform is in tree coordinates. A route runs from its source node's
 * bottom edge to its target's top edge, 72 px in from each node's left side.
 */
private void renderTree(GuiGraphics g,int mouseX,int mouseY){SageTheme.pane(g,mainX,contentY,treeW,contentH);for(int gx=mainX+12;gx<mainX+treeW-2;gx+=24)for(int gy=contentY+12;gy<contentY+contentH-2;gy+=24)g.fill(gx,gy,gx+1,gy+1,0xFF234252);g.enableScissor(mainX+1,contentY+1,mainX+treeW-1,contentY+contentH-1);g.pose().pushPose();g.pose().translate(mainX+viewport.x(),contentY+viewport.y(),0);g.pose().scale((float)viewport.zoom(),(float)viewport.zoom(),1);for(RaceCatalog.Route r:tree.routes()){RaceTreeLayout.Point a=tree.positions().get(r.from()),b=tree.positions().get(r.to());int ax=(int)a.x()+72,ay=(int)a.y()+RaceTreeLayout.NODE_HEIGHT,bx=(int)b.x()+72,by=(int)b.y();
// A route with a bypass lane detours along the lane's x and gets a small marker where it leaves. A
// labelled route bends through its label's centre x so the label sits on the vertical run. A plain
// route elbows 40 px above the target. Bypass routes are always AQUA, and other routes touching
// the selection use the border colour. The two fills at the end form the arrowhead.
int bend=by-40;Double lane=tree.bypassLanes().get(r.id());int color=lane!=null?AQUA:(selected.equals(r.to())||selected.equals(r.from()))?BORDER:0xFF325369;if(lane!=null){int lx=lane.intValue();line(g,ax,ay,ax,ay+16,color);line(g,ax,ay+16,lx,ay+16,color);line(g,lx,ay+16,lx,by-8,color);line(g,lx,by-8,bx,by-8,color);line(g,bx,by-8,bx,by,color);g.fill(lx-2,ay+14,lx+3,ay+19,color);}else if(!r.shortLabel().isBlank()){int labelX=labelCenters.getOrDefault(new RouteLabelKey(r.to(),r.shortLabel()),bx);line(g,ax,ay,ax,bend,color);line(g,ax,bend,labelX,bend,color);line(g,labelX,bend,labelX,by-8,color);line(g,labelX,by-8,bx,by-8,color);line(g,bx,by-8,bx,by,color);}else{line(g,ax,ay,ax,bend,color);line(g,ax,bend,bx,bend,color);line(g,bx,bend,bx,by,color);}g.fill(bx-3,by-4,bx+4,by-2,color);g.fill(bx-1,by-2,bx+2,by,color);}
// Labels are drawn after all lines so their inset backgrounds cover the lines beneath. A label is
// highlighted when the selection is its destination or any of its sources. A bypass label spans
// from the highest source bottom down to the destination. Grouped bypass labels get a count, so
// three "Awakening shortcut" routes read "Awakening ×3".
for(Map.Entry<RouteLabelKey,List<RaceCatalog.Route>>group:labelGroups.entrySet()){RaceTreeLayout.Point b=tree.positions().get(group.getKey().to());int by=(int)b.y();boolean active=selected.equals(group.getKey().to())||group.getValue().stream().anyMatch(route->selected.equals(route.from()));routeLabel(g,group.getKey().label(),labelCenters.get(group.getKey()),by-40,by,active?AQUA:MUTED,2);}for(Map.Entry<BypassLabelKey,List<RaceCatalog.Route>>group:bypassGroups.entrySet()){if(group.getKey().label().isBlank())continue;RaceTreeLayout.Point destination=tree.positions().get(group.getKey().to());int top=group.getValue().stream().mapToInt(route->(int)tree.positions().get(route.from()).y()+RaceTreeLayout.NODE_HEIGHT).min().orElse((int)destination.y()-40);String label=group.getKey().label();if(group.getValue().size()>1)label=label.equalsIgnoreCase("Awakening shortcut")?"Awakening ×"+group.getValue().size():label+" ×"+group.getValue().size();routeLabel(g,label,group.getKey().lane()+72,top,(int)destination.y(),AQUA,2);}
// Nodes are drawn last, and off-screen ones are skipped. The title and stat lookups rely on
// `prepareTree` having run for this tree.
for(Map.Entry<String,RaceTreeLayout.Point>entry:tree.positions().entrySet()){RaceTreeLayout.Point p=entry.getValue();RaceCatalog.Form f=catalog.form(entry.getKey());int x=(int)p.x(),y=(int)p.y();if(!visibleWorld(x,y,RaceTreeLayout.NODE_WIDTH,RaceTreeLayout.NODE_HEIGHT))continue;boolean active=f.id().equals(selected);SageTheme.card(g,x,y,RaceTreeLayout.NODE_WIDTH,RaceTreeLayout.NODE_HEIGHT,active,false,AQUA);List<FormattedCharSequence>names=nodeTitles.get(f.id());for(int i=0;i<Math.min(2,names.size());i++)g.drawString(font,names.get(i),x+6,y+6+i*10,TEXT,false);g.drawString(font,nodeStats.get(f.id()),x+5,y+33,active?AQUA:MUTED,false);}g.pose().popPose();g.disableScissor();}
/**
 * Wrapped label text is cached by label string at 142 px. Culling uses a 150 px-wide box around
 * the label's centre.
 */
private void routeLabel(GuiGraphics g,String label,int centerX,int gapTop,int gapBottom,int color,int maximumLines){List<FormattedCharSequence>labels=routeLabels.computeIfAbsent(label,key->List.copyOf(font.split(Component.literal(key),142)));int count=Math.min(maximumLines,labels.size());if(!visibleWorld(centerX-72.0,(gapTop+gapBottom)/2.0-count*5-2,150,count*10+4))return;
// Lines are centred in the gap. With gapTop 100, gapBottom 140 and two lines, y = 100 + (40 -
// 20)/2 = 110. Each line gets an inset background padded 3 px on each side.
int y=gapTop+Math.max(0,(gapBottom-gapTop-count*10)/2);for(int i=0;i<count;i++){FormattedCharSequence line=labels.get(i);int width=font.width(line),x=centerX-width/2,lineY=y+i*10;g.fill(x-3,lineY-1,x+width+3,lineY+9,SageTheme.INSET);g.drawString(font,line,x,lineY,color,false);}}
/**
 * The lane is part of the key, so the same label on different lanes stays separate.
 */
private record BypassLabelKey(int lane,String to,String label){}
/**
 * The tooltip is built once per form id and then served from the cache until the next `init` or
 * revision change.
 */
private void hover(GuiGraphics g,RaceCatalog.Form f,int x,int y){g.renderTooltip(font,tooltips.computeIfAbsent(f.id(),id->buildTooltip(f)),x,y);}
/**
 * The line cap comes from screen height: (height - 34)/11, clamped to 3..15. At height 200 that is
 * 166/11 = 15, so at most 14 content lines are kept. The click hint is then appended and may wrap
 * onto further lines. Skills show the first three names, plus an ellipsis when more exist.
 */
private List<FormattedCharSequence>buildTooltip(RaceCatalog.Form f){List<FormattedCharSequence>lines=new ArrayList<>();int w=Math.min(260,width-30);tooltipLine(lines,f.title()+" · "+f.sourceMod(),w,ChatFormatting.AQUA);if(!f.referenceOnly()){tooltipLine(lines,"HP "+f.stat("HP")+" | SHP "+f.stat("SHP")+" | Size "+f.stat("Size"),w,ChatFormatting.WHITE);tooltipLine(lines,"MP "+f.stat("MP Range")+" | AP "+f.stat("AP Range"),w,ChatFormatting.WHITE);}List<RaceCatalog.Route>incoming=catalog.incoming(f.id());for(RaceCatalog.Route r:incoming)tooltipLine(lines,"From "+catalog.form(r.from()).title()+": "+r.requirements(),w,ChatFormatting.AQUA);if(!f.abilities().isEmpty())tooltipLine(lines,"Racial ability: "+String.join(" ",f.abilities()),w,ChatFormatting.GRAY);if(!f.skills().isEmpty())tooltipLine(lines,"Skills: "+String.join(", ",f.skills().stream().limit(3).map(RaceCatalog.Skill::name).toList())+(f.skills().size()>3?"…":""),w,ChatFormatting.GRAY);int maximum=Math.max(3,Math.min(15,(height-34)/11));if(lines.size()>maximum-1)lines=new ArrayList<>(lines.subList(0,maximum-1));tooltipLine(lines,"Click for full stats, abilities and routes.",w,ChatFormatting.YELLOW);return List.copyOf(lines);}
/**
 * Wraps styled text to the given width; one call can add several lines.
 */
private void tooltipLine(List<FormattedCharSequence>lines,String text,int w,ChatFormatting color){lines.addAll(font.split(Component.literal(text).withStyle(color),w));}
/**
 * Nothing is built for an unknown form, which leaves the detail pane empty.
 */
private void buildDetails(){detail.clear();RaceCatalog.Form f=catalog.form(selected);if(f==null)return;sagePresence().focus("race:"+family.id()+":"+selected,"Report. "+f.title()+". Evolution records available.");
// The stats tab walks a fixed key order. A row stays inline with its value right-aligned unless
// key width + value width + 28 exceeds detailW, in which case it splits into two paragraphs. Stats
// outside the fixed list follow as "key: value" lines. A skill is linked only when its entry
// parses and resolves to an existing article. Every tab ends with the source link, and the scroll
// is clamped because the new line count may be shorter.
if(tab==0){if(f.referenceOnly())paragraph("Stats were not supplied for this referenced form.",MUTED);
else{heading("Stats for this evolution");String[]keys={"HP","SHP","MP Range","AP Range","Size","Difficulty","Attack DMG","Attack Speed","Knockback Resist","Jump Boost","Movement Speed","Sprint Speed","Alignment","Spiritual","Divine","AP Evo Reward","MP Evo Reward"};for(String key:keys){String value=f.stat(key);if(font.width(key)+font.width(value)+28>detailW){paragraph(key,TEXT);paragraph(value,AQUA);}else detail.add(new DetailLine(Component.literal(key).getVisualOrderText(),TEXT,"","",value));}for(Map.Entry<String,String>stat:f.stats().entrySet())if(!Arrays.asList(keys).contains(stat.getKey()))paragraph(stat.getKey()+": "+stat.getValue(),TEXT);}if(!f.description().isBlank()){heading("Description");paragraph(f.description(),TEXT);}}else if(tab==1){heading("Racial ability");bullets(f.abilities());heading("Traits");bullets(f.traits());heading("Skills listed for this form");if(f.skills().isEmpty())paragraph("Not listed",MUTED);for(RaceCatalog.Skill skill:f.skills()){boolean linked=!skill.entry().isBlank()&&EncyclopediaRepository.article(ResourceLocation.tryParse(skill.entry()))!=null;linked(skill.name(),linked?AQUA:TEXT,linked?"skill":"",skill.entry());}if(!f.notes().isEmpty()){heading("Notes");bullets(f.notes());}}else{heading("Evolve into this form");if(catalog.incoming(f.id()).isEmpty())paragraph("No incoming route listed in this batch.",MUTED);for(RaceCatalog.Route r:catalog.incoming(f.id())){linked("From "+catalog.form(r.from()).title(),AQUA,"race",r.from());paragraph(r.requirements(),TEXT);paragraph(r.sourceMod(),MUTED);}heading("Next evolutions");if(catalog.outgoing(f.id()).isEmpty())paragraph("No further route listed in this batch.",MUTED);for(RaceCatalog.Route r:catalog.outgoing(f.id())){linked(catalog.form(r.to()).title(),AQUA,"race",r.to());paragraph(r.requirements(),TEXT);paragraph(r.sourceMod(),MUTED);}if(!f.special().isEmpty()){heading("Special evolutions");for(Map.Entry<String,String>s:f.special().entrySet()){RaceCatalog.Form target=catalog.form(s.getValue());linked(s.getKey()+": "+(target==null?s.getValue():target.title()),target==null?TEXT:AQUA,target==null?"":"race",s.getValue());}paragraph("Special outcomes are listed separately from the main evolution requirements.",MUTED);}}heading("Source");linked(f.source(),AQUA,"source",f.source());detailScroll=Math.max(0,Math.min(detailScroll,maxDetailScroll()));}
/**
 * Empty lists show "Not listed". Each heading after the first gets a blank spacer row before it.
 */
private void bullets(List<String>text){if(text.isEmpty())paragraph("Not listed",MUTED);else text.forEach(s->paragraph(s,TEXT));}private void heading(String text){if(!detail.isEmpty())paragraph("",MUTED);paragraph(text,AQUA);}
/**
 * Every wrapped row carries the link's kind and target, so clicking any row of a multi-line link
 * works. Empty text adds exactly one blank row rather than relying on how an empty string splits.
 */
private void paragraph(String text,int color){linked(text,color,"","");}private void linked(String text,int color,String kind,String target){if(text.isEmpty())detail.add(new DetailLine(Component.empty().getVisualOrderText(),color,kind,target,""));else for(FormattedCharSequence line:font.split(Component.literal(text),Math.max(32,detailW-22)))detail.add(new DetailLine(line,color,kind,target,""));}
/**
 * Rows start 44 px below the pane top, leaving room for the title and the tab row at +22.
 */
private int detailY(){return contentY+44;}
/**
 * Never smaller than one row, even in a very short pane.
 */
private int detailHeight(){return Math.max(LINE,contentH-48);}
/**
 * At least one row, so scroll limits stay meaningful.
 */
private int visibleLines(){return Math.max(1,detailHeight()/LINE);}
/**
 * Zero when all rows fit, which hides the scrollbar and disables scrollbar dragging.
 */
private int maxDetailScroll(){return Math.max(0,detail.size()-visibleLines());}
/**
 * The title is drawn outside the scissor so it stays fixed while rows scroll.
 */
private void renderDetails(GuiGraphics g){SageTheme.pane(g,detailX,contentY,detailW,contentH);RaceCatalog.Form f=catalog.form(selected);if(f==null)return;g.drawString(font,clip(f.title(),detailW-12),detailX+6,contentY+7,AQUA,false);
// Only the rows in the visible window are drawn; the stat values are right-aligned 11 px in from
// the pane edge.
g.enableScissor(detailX+2,detailY(),detailX+detailW-2,contentY+contentH-3);for(int i=detailScroll;i<Math.min(detail.size(),detailScroll+visibleLines());i++){DetailLine line=detail.get(i);int y=detailY()+(i-detailScroll)*LINE;g.drawString(font,line.text(),detailX+7,y,line.color(),false);if(!line.value().isBlank())g.drawString(font,line.value(),detailX+detailW-11-font.width(line.value()),y,AQUA,false);}
// The thumb size is proportional to the visible share, with a minimum of 8 px. With detailHeight
// 240, 20 visible rows and 50 in total, thumb = 240*20/50 = 96. At scroll 15 of a maximum 30, the
// offset is (240 - 96)*15/30 = 72.
g.disableScissor();if(maxDetailScroll()>0){int thumb=Math.max(8,detailHeight()*visibleLines()/detail.size());int offset=(detailHeight()-thumb)*detailScroll/maxDetailScroll();g.fill(detailX+detailW-4,detailY(),detailX+detailW-2,detailY()+detailHeight(),SageTheme.TRACK);g.fill(detailX+detailW-4,detailY()+offset,detailX+detailW-2,detailY()+offset+thumb,BORDER);}}
/**
 * The card scrollbar strip is checked before widgets so cards beneath it cannot take the click. In
 * tree mode only the left button is handled after widgets.
 */
@Override public boolean mouseClicked(double x,double y,int b){if(family==null&&b==0&&inside(x,y,mainX+mainW-6,cardY,6,cardScroll.viewportHeight())&&cardScroll.scrollable()){drag=3;cardScroll.beginDrag(y-cardY);return true;}if(super.mouseClicked(x,y,b))return true;if(family==null||b!=0)return false;
// In the tree, clicking a node selects it, and in compact mode switches to details; clicking empty
// space starts a pan. In the detail pane, the rightmost 7 px jump the scrollbar. Elsewhere the
// clicked row is found from y and acts on its kind. Skill articles open with this screen as their
// parent. Source URLs are opened only if `validSource` accepts them. Any click inside the detail
// pane is consumed.
if((compact&&!detailsOnly)||!inside(x,y,detailX,detailY(),detailW,detailHeight())){if((compact&&detailsOnly)||!inside(x,y,mainX,contentY,treeW,contentH))return false;String id=viewport.hit(tree,x-mainX,y-contentY);if(id!=null){selected=id;detailScroll=0;buildDetails();if(compact){detailsOnly=true;updateView();}}else drag=1;return true;}if(x>=detailX+detailW-7&&maxDetailScroll()>0){drag=2;dragDetail(y);return true;}int index=detailScroll+(int)(y-detailY())/LINE;if(index<detail.size()){DetailLine line=detail.get(index);if(line.kind().equals("race"))openForm(line.target());if(line.kind().equals("skill")){EncyclopediaEntry entry=EncyclopediaRepository.article(ResourceLocation.tryParse(line.target()));if(entry!=null)Minecraft.getInstance().setScreen(EncyclopediaScreen.forArticle(this,entry));}if(line.kind().equals("source")&&validSource(line.target()))handleComponentClicked(Style.EMPTY.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL,line.target())));}return true;}
/**
 * Maps the pointer's fraction of the track to a scroll row. With detailHeight 240, a pointer 60 px
 * down and a maximum of 30, 0.25*30 = 7.5 rounds to 8.
 */
private void dragDetail(double y){detailScroll=(int)Math.round(Math.max(0,Math.min(1,(y-detailY())/detailHeight()))*maxDetailScroll());}
/**
 * `drag` decides the handler; releasing ends any drag and consumes the event.
 */
@Override public boolean mouseDragged(double x,double y,int b,double dx,double dy){if(drag==1){viewport.pan(dx,dy);return true;}if(drag==2){dragDetail(y);return true;}if(drag==3){cardScroll.dragTo(y-cardY);return true;}return super.mouseDragged(x,y,b,dx,dy);}@Override public boolean mouseReleased(double x,double y,int b){if(drag!=0){drag=0;return true;}return super.mouseReleased(x,y,b);}
/**
 * The detail pane scrolls 3 rows per wheel notch, by sign only. Over the tree, holding control
 * zooms by 1.15 to the wheel amount, about the pointer. Without control, the wheel pans 24 px per
 * unit on each axis.
 */
@Override public boolean mouseScrolled(double x,double y,double h,double v){if(family==null){if(inside(x,y,mainX,cardY,mainW,cardH)){cardScroll.wheel(v);return true;}}else{if((!compact||detailsOnly)&&inside(x,y,detailX,detailY(),detailW,detailHeight())){detailScroll=Math.max(0,Math.min(maxDetailScroll(),detailScroll-(int)Math.signum(v)*3));return true;}if((!compact||!detailsOnly)&&inside(x,y,mainX,contentY,treeW,contentH)){if(hasControlDown())viewport.zoomAt(Math.pow(1.15,v),x-mainX,y-contentY);else viewport.pan(h*24,v*24);return true;}}return super.mouseScrolled(x,y,h,v);}
/**
 * Keys go straight to the base handler while the search box is focused, so typing is not taken as
 * navigation. In a tree, the two codes that mirror the < and > buttons step forms, one code refits
 * the tree, and two others scroll the details by 3 rows.
 */
@Override public boolean keyPressed(int key,int scan,int modifiers){if(search!=null&&search.isFocused())return super.keyPressed(key,scan,modifiers);if(family!=null){if(key==263||key==262){step(key==263?-1:1);return true;}if(key==268){fit();return true;}if(key==264||key==265){detailScroll=Math.max(0,Math.min(maxDetailScroll(),detailScroll+(key==264?3:-3)));return true;}}return super.keyPressed(key,scan,modifiers);}
/**
 * Closing backs out one level at a time: from details to tree, from tree to cards, then clears the
 * search, and finally returns to the host. `clip` reserves 9 px for the ellipsis. `validSource`
 * accepts only https URIs that have a host and no user info. `resource` falls back to a fixed
 * texture when parsing fails. `inside` treats the right and bottom edges as exclusive.
 * `visibleWorld` maps a tree-space box into pane pixels to cull it. `prepareTree` wraps titles at
 * 132 px and clips the stat line to 134 px.
 */
@Override public void removed(){super.removed();SageSearchVoice.leave(this);}@Override public void onClose(){if(compact&&detailsOnly){detailsOnly=false;updateView();}else if(family!=null){family=null;tree=null;selected="";cardScroll.reset();updateView();}else if(!query.isBlank()){query="";search.setValue("");updateView();}else Minecraft.getInstance().setScreen(host);}private String clip(String text,int w){return font.width(text)<=w?text:font.plainSubstrByWidth(text,Math.max(0,w-9))+"…";}private static boolean validSource(String text){try{URI u=URI.create(text);return"https".equalsIgnoreCase(u.getScheme())&&u.getHost()!=null&&u.getUserInfo()==null;}catch(IllegalArgumentException e){return false;}}private static ResourceLocation resource(String s){ResourceLocation id=ResourceLocation.tryParse(s);return id==null?ResourceLocation.fromNamespaceAndPath("tensura_encyclopedia","textures/gui/home.png"):id;}private static boolean inside(double x,double y,int l,int t,int w,int h){return x>=l&&x<l+w&&y>=t&&y<t+h;}private static void outline(GuiGraphics g,int x,int y,int w,int h,int c){g.fill(x,y,x+w,y+1,c);g.fill(x,y+h-1,x+w,y+h,c);g.fill(x,y,x+1,y+h,c);g.fill(x+w-1,y,x+w,y+h,c);}private boolean visibleWorld(double x,double y,double w,double h){double zoom=viewport.zoom(),px=viewport.x()+x*zoom,py=viewport.y()+y*zoom;return px+w*zoom>=0&&py+h*zoom>=0&&px<treeW&&py<contentH;}private void line(GuiGraphics g,int x1,int y1,int x2,int y2,int color){int x=Math.min(x1,x2),y=Math.min(y1,y2),w=Math.abs(x2-x1)+1,h=Math.abs(y2-y1)+1;if(visibleWorld(x,y,w,h))g.fill(x,y,x+w,y+h,color);}private void prepareTree(){nodeTitles.clear();nodeStats.clear();routeLabels.clear();labelGroups=new LinkedHashMap<>();bypassGroups=new LinkedHashMap<>();labelCenters=new LinkedHashMap<>();if(tree==null)return;for(String id:tree.positions().keySet()){RaceCatalog.Form f=catalog.form(id);nodeTitles.put(id,List.copyOf(font.split(Component.literal(f.title()),132)));String sub=f.referenceOnly()?"Referenced form":"HP "+f.stat("HP")+" · SHP "+f.stat("SHP");nodeStats.put(id,clip(sub,134));}
// Routes with a bypass lane group by lane, destination and label. Other routes group only when
// they carry a non-blank short label.
for(RaceCatalog.Route route:tree.routes()){Double lane=tree.bypassLanes().get(route.id());if(lane!=null)bypassGroups.computeIfAbsent(new BypassLabelKey(lane.intValue(),route.to(),route.shortLabel()),k->new ArrayList<>()).add(route);else if(!route.shortLabel().isBlank())labelGroups.computeIfAbsent(new RouteLabelKey(route.to(),route.shortLabel()),k->new ArrayList<>()).add(route);}
// If a destination receives more than one distinct label, each label is centred on the average of
// its sources' x + 72 so the labels do not stack. For example, sources at x 0 and 200 give (72 +
// 272)/2 = 172. Otherwise the label sits at the destination's x + 72.
Map<String,Integer>distinct=new HashMap<>();for(RouteLabelKey key:labelGroups.keySet())distinct.merge(key.to(),1,Integer::sum);for(Map.Entry<RouteLabelKey,List<RaceCatalog.Route>>group:labelGroups.entrySet()){RaceTreeLayout.Point destination=tree.positions().get(group.getKey().to());int center=(int)destination.x()+72;if(distinct.getOrDefault(group.getKey().to(),0)>1)center=(int)Math.round(group.getValue().stream().mapToDouble(route->tree.positions().get(route.from()).x()+72).average().orElse(center));labelCenters.put(group.getKey(),center);}}
}
